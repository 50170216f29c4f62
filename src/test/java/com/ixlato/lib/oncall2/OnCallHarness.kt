package com.ixlato.lib.oncall2

import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.ixlato.lib.api2.DhApi2DefaultInterceptor
import com.ixlato.lib.api2.DhApi2Singleton
import com.ixlato.lib.notes.DhNotesSingleton
import com.ixlato.lib.notes.NotesType
import com.ixlato.lib.oncall2.models.OnCallUser
import com.ixlato.lib.webview.DhWebViewSingleton
import org.junit.Assert.assertTrue
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import stubs.backend.Backend
import java.time.Duration

/**
 * Starts the backend stand-in as user 101 and sets up the libraries of the on-call, notes and web
 * parts as PhysiciansApplication does (its providers are held out of the build until those parts
 * join, so the on-call intents here name the screens the app's provider opens).
 */
object OnCallHarness {
    const val DIRECTORY = "directory"
    const val MESSAGING = "messaging"

    lateinit var backend: Backend
    var token: String? = null

    fun start(): Backend {
        backend = Backend.start(0)
        token = backend.issueToken("101")
        val app = RuntimeEnvironment.getApplication()
        DhApi2Singleton.init(DhApi2Singleton.Builder()
            .baseUrl(backend.url())
            .defaultErrorMessage("Something went wrong")
            .headerInterceptor(object : DhApi2DefaultInterceptor(app) {
                override fun getAuthToken() = token
                override fun getProfileId(): String? = null
            }))
        DhNotesSingleton.init(DhNotesSingleton.Builder(NotesType.PROFESSIONAL))
        DhWebViewSingleton.init(object : DhWebViewSingleton.Provider {
            override fun getWebViewHeaders(url: String) = mapOf("Authorization" to (token ?: ""))
            override fun isWhiteListedUrl(url: String) = DhApi2Singleton.getInstance().isUrlBase(url)
            override fun onWebViewError(url: String, errorCode: Int) {}
        })
        DhOnCall2Singleton.init(DhOnCall2Singleton.Builder()
            .directoryIntentProvider { user -> Intent(DIRECTORY).putExtra("id", user.directoryUserId) }
            .messagingIntentProvider { users: List<OnCallUser>, title ->
                Intent(MESSAGING).putExtra("ids", ArrayList(users.map { it.userId })).putExtra("title", title)
            })
        return backend
    }

    /** Runs the main looper until the condition holds (network answers arrive on it), at most 10 s. */
    fun waitFor(what: String, condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (!condition() && System.currentTimeMillis() < end) {
            // the main clock moves with real time, so debounces and delayed posts come due
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
            Thread.sleep(20)
        }
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue("timed out waiting for $what", condition())
    }

    /** The texts of the recycler's rows, laid out as a user sees them. */
    fun rows(recycler: RecyclerView): List<String> {
        recycler.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(8000, View.MeasureSpec.EXACTLY))
        recycler.layout(0, 0, 1080, 8000)
        return (0 until recycler.childCount).map { texts(recycler.getChildAt(it)).joinToString(" ") }
    }

    fun texts(view: View): List<String> = when {
        view.visibility != View.VISIBLE -> emptyList()
        view is TextView -> listOf(view.text.toString()).filter { it.isNotEmpty() }
        view is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }

    /** Taps the row whose text contains the given text. */
    fun tapRow(recycler: RecyclerView, text: String) {
        val index = rows(recycler).indexOfFirst { it.contains(text) }
        assertTrue("no row with $text in ${rows(recycler)}", index >= 0)
        recycler.getChildAt(index).performClick()
        shadowOf(Looper.getMainLooper()).idle()
    }
}

package com.ixlato.physician.directory

import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.ixlato.lib.api2.DhApi2DefaultInterceptor
import com.ixlato.lib.api2.DhApi2Singleton
import com.ixlato.lib.bookmark.DhBookmarkSingleton
import org.junit.Assert.assertTrue
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import stubs.backend.Backend
import java.time.Duration

/**
 * Starts the backend stand-in signed in as a seeded user and sets up the libraries the directory
 * uses as PhysiciansApplication does (the app's message provider joins with messaging, so the
 * message intent here names the compose screen's action).
 */
object DirectoryHarness {
    const val COMPOSE = "compose"

    lateinit var backend: Backend

    fun start(userId: String = "101"): Backend {
        backend = Backend.start(0)
        val token = backend.issueToken(userId)
        val app = RuntimeEnvironment.getApplication()
        DhApi2Singleton.init(DhApi2Singleton.Builder()
            .baseUrl(backend.url())
            .defaultErrorMessage("Something went wrong")
            .headerInterceptor(object : DhApi2DefaultInterceptor(app) {
                override fun getAuthToken() = token
                override fun getProfileId(): String? = null
            }))
        DhBookmarkSingleton.init(DhBookmarkSingleton.Builder().handler(object : DhBookmarkSingleton.BookmarkHandler {
            override fun onBookmarkClicked(context: android.content.Context?, id: String?, type: String?, name: String?): Intent? = null
        }))
        PcDirSingleton.init(PcDirSingleton.Builder().intentProvider { data -> Intent(COMPOSE).putExtra("id", data.id) })
        return backend
    }

    /** Runs the main looper until the condition holds (network answers arrive on it), at most 10 s. */
    fun waitFor(what: String, condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (!runCatching(condition).getOrDefault(false) && System.currentTimeMillis() < end) {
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

    /** The row whose text contains the given text. */
    fun row(recycler: RecyclerView, text: String): View {
        val index = rows(recycler).indexOfFirst { it.contains(text) }
        assertTrue("no row with $text in ${rows(recycler)}", index >= 0)
        return recycler.getChildAt(index)
    }

    fun tapRow(recycler: RecyclerView, text: String) {
        row(recycler, text).performClick()
        shadowOf(Looper.getMainLooper()).idle()
    }
}

package com.ixlato.lib.content3

import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.ixlato.lib.api2.DhApi2DefaultInterceptor
import com.ixlato.lib.api2.DhApi2Singleton
import com.ixlato.lib.bookmark.DhBookmarkSingleton
import com.ixlato.lib.content3.view.DhContent3ViewSingleton
import com.ixlato.lib.forms.DhFormBuilderSingleton
import com.ixlato.lib.lectures.DhLecturesSingleton
import org.junit.Assert.assertTrue
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import stubs.backend.Backend
import java.time.Duration

/**
 * Starts the backend stand-in as user 101 and sets up the content and lectures libraries as
 * PhysiciansApplication does (the app package is not in the build yet).
 */
object ContentHarness {
    lateinit var backend: Backend

    fun start(): Backend {
        backend = Backend.start(0)
        val token = backend.issueToken("101")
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
        DhContent3Singleton.init(DhContent3Singleton.Builder())
        DhContent3ViewSingleton.init(DhContent3ViewSingleton.Builder())
        DhLecturesSingleton.init(DhLecturesSingleton.Builder().headerProvider { mapOf("Authorization" to token) })
        DhFormBuilderSingleton.setSingletonInstance(DhFormBuilderSingleton.Builder()
            .properties(DhLecturesSingleton.getFormViewProperties()).build())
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

    private fun texts(view: View): List<String> = when {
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

package com.ixlato.lib.oncall2

import android.app.Activity
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.ixlato.homescreen.DhHomescreenSingleton
import com.ixlato.physicians.app.PhysiciansMainActivity
import com.ixlato.physicians.app.StartTestSupport
import org.junit.Assert.assertTrue
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/**
 * What the tests of the on-call, hotline, notes, web and external-link buttons share beyond
 * StartTestSupport: the homescreen of a logged-in user, its buttons, and the rows of a list.
 */
object OnCallHarness {

    /**
     * User 101 logged in as a returning user, with the homescreen saved by an earlier visit (on a
     * first visit the screen can stay empty: the stored homescreen is read, then its change listener
     * registered, and a sync saving in between goes unseen). Returns the user's token.
     */
    fun returningUser(): String {
        val token = StartTestSupport.loginAs("101")
        DhHomescreenSingleton.getInstance().provider.syncHomescreen("101", "").blockingFirst()
        return token
    }

    /** The homescreen of the returning user. */
    fun home(): PhysiciansMainActivity {
        returningUser()
        return StartTestSupport.launch(PhysiciansMainActivity::class.java)
    }

    /** Taps the homescreen button and shows the screen it starts. */
    fun <T : Activity> open(home: PhysiciansMainActivity, name: String, screen: Class<T>): T {
        StartTestSupport.tapHomeButton(home, name)
        return StartTestSupport.next(home, screen)
    }

    /** Lets the main clock move on (snackbars, animations and other delayed posts come due). */
    fun later(ms: Long) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))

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

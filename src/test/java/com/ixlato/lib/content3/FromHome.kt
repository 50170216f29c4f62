package com.ixlato.lib.content3

import android.app.Activity
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.ixlato.homescreen.models.HsButtonAction
import com.ixlato.physicians.app.PhysiciansMainActivity
import com.ixlato.physicians.app.StartTestSupport
import org.junit.Assert.assertTrue
import org.junit.Assert.fail
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/**
 * What the content, lectures and discussions tests add to StartTestSupport: the homescreen a
 * logged-in user sees with one of its buttons tapped, a screen's lists and texts as the user reads them, and
 * waiting with the app's clock moving on (StartTestSupport's waits leave it standing, so debounced input
 * and delayed posts never run).
 */
object FromHome {

    /** Runs the app until [condition] holds, its clock moving on with the time waited. */
    fun waitFor(what: String, timeoutMs: Long = 30000, condition: () -> Boolean) {
        val end = System.currentTimeMillis() + timeoutMs
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
            if (runCatching(condition).getOrDefault(false)) return
            Thread.sleep(20)
        }
        fail("timed out waiting for $what")
    }

    /** Lets the app run for [ms] (its clock and the background threads), as a user would before the next step. */
    fun advance(ms: Long) {
        repeat((ms / 20).toInt()) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
            Thread.sleep(20)
        }
    }

    fun views(view: View): List<View> =
            listOf(view) + ((view as? ViewGroup)?.let { g -> (0 until g.childCount).flatMap { views(g.getChildAt(it)) } } ?: emptyList())

    /** User 101 logged in, the homescreen shown and its button [name] tapped. */
    fun tapHomeButton(name: String): PhysiciansMainActivity {
        StartTestSupport.loginAs("101")
        val home = StartTestSupport.launch(PhysiciansMainActivity::class.java)
        var button: View? = null
        waitFor("the home button $name", 60000) {
            button = views(home.window.decorView).firstOrNull { (it.tag as? HsButtonAction)?.name == name }
            button != null
        }
        button!!.performClick()
        return home
    }

    /** The texts shown on the screen. */
    fun texts(activity: Activity): List<String> =
            views(activity.window.decorView).filter { it is TextView && it.isShown }.map { (it as TextView).text.toString() }

    /** The texts of each row of the list, laid out as a user sees them. */
    fun rows(recycler: RecyclerView): List<String> {
        recycler.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(8000, View.MeasureSpec.EXACTLY))
        recycler.layout(0, 0, 1080, 8000)
        return (0 until recycler.childCount).map { i ->
            views(recycler.getChildAt(i)).filter { it is TextView && it.isShown && (it.text.isNotEmpty()) }
                    .joinToString(" ") { (it as TextView).text }
        }
    }

    /** Taps the row whose text holds [text]. */
    fun tapRow(recycler: RecyclerView, text: String) {
        val index = rows(recycler).indexOfFirst { it.contains(text) }
        assertTrue("no row with $text in ${rows(recycler)}", index >= 0)
        recycler.getChildAt(index).performClick()
        advance(100)
    }
}

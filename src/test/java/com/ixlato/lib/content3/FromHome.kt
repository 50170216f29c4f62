package com.ixlato.lib.content3

import android.app.Activity
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.ixlato.physicians.app.PhysiciansMainActivity
import com.ixlato.physicians.app.StartTestSupport
import com.ixlato.physicians.app.StartTestSupport.pause
import com.ixlato.physicians.app.StartTestSupport.views
import org.junit.Assert.assertTrue

/**
 * What the content, lectures and discussions tests add to StartTestSupport: the homescreen a
 * logged-in user sees with one of its buttons tapped, and a screen's lists and texts as the user reads them.
 */
object FromHome {

    /** User 101 logged in, the homescreen shown and its button [name] tapped. */
    fun tapHomeButton(name: String): PhysiciansMainActivity {
        StartTestSupport.loginAs("101")
        val home = StartTestSupport.launch(PhysiciansMainActivity::class.java)
        StartTestSupport.tapHomeButton(home, name)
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
        pause(100)
    }
}

package com.ixlato.lib.oncall2

import android.app.Activity
import androidx.recyclerview.widget.RecyclerView
import com.ixlato.physicians.app.PhysiciansMainActivity
import com.ixlato.physicians.app.StartTestScreens
import com.ixlato.physicians.app.StartTestSupport

/**
 * What the tests of the on-call, hotline, notes, web and external-link buttons share beyond
 * StartTestSupport: the homescreen of a logged-in user, its buttons, and tapping the rows of a list.
 */
object OnCallHarness {

    /** The homescreen of user 101, logged in. */
    fun home(): PhysiciansMainActivity {
        StartTestSupport.loginAs("101")
        return StartTestSupport.launch(PhysiciansMainActivity::class.java)
    }

    /** Taps the homescreen button and shows the screen it starts. */
    fun <T : Activity> open(home: PhysiciansMainActivity, name: String, screen: Class<T>): T {
        StartTestSupport.tapHomeButton(home, name)
        return StartTestSupport.next(home, screen)
    }

    /** Lets the main clock move on (snackbars, animations and other delayed posts come due). */
    fun later(ms: Long) = StartTestSupport.idleFor(ms)

    /** Taps the row whose text contains the given text. */
    fun tapRow(recycler: RecyclerView, text: String) {
        StartTestScreens.row(recycler, text).performClick()
        StartTestSupport.idle()
    }
}

package com.ixlato.lib.patientlist

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.Spinner
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.ixlato.lib.patientlist.ui.DhPatientListActivity
import com.ixlato.physicians.app.StartTestSupport
import com.ixlato.physicians.app.StartTestScreens
import com.ixlato.physicians.app.StartTestScreens.openFromHome
import com.ixlato.physicians.app.StartTestScreens.texts
import com.ixlato.physicians.app.StartTestSupport.controllerOf
import com.ixlato.physicians.app.StartTestSupport.views
import com.ixlato.physicians.app.StartTestSupport.waitUntil
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.robolectric.Shadows.shadowOf

/** What the patient lists' tests share beyond StartTestSupport: the way in, and reading the screens. */
object PatientListHarness {

    /** Physician 101 logged in, the homescreen shown and its "Patient Lists" button tapped: Rounds, with its locations in. */
    fun rounds(): DhPatientListActivity {
        val rounds = openFromHome("Patient Lists", DhPatientListActivity::class.java)
        waitUntil("the locations") { rounds.findViewById<Spinner>(R.id.dh_activity_location_spinner).adapter.count == 3 }
        return rounds
    }

    /** The texts of the recycler's rows, laid out as a user sees them. */
    fun rows(recycler: RecyclerView): List<String> = StartTestScreens.rows(recycler, 20000)

    /** The shown texts of a screen, joined. */
    fun screen(activity: Activity): String = texts(activity.window.decorView).joinToString("|")

    /** Waits for the row holding the text, then taps it. */
    fun tapRow(recycler: RecyclerView, text: String) {
        waitUntil("a row with $text in ${rows(recycler)}") { rows(recycler).any { it.contains(text) } }
        recycler.getChildAt(rows(recycler).indexOfFirst { it.contains(text) }).performClick()
        StartTestSupport.idle()
    }

    /** Waits for a shown view with exactly this text (a button's label), then taps it. */
    fun tap(activity: Activity, text: String) {
        var view: View? = null
        waitUntil("\"$text\" on ${activity.javaClass.simpleName}") {
            view = all<TextView>(activity.window.decorView).firstOrNull { it.isShown && it.text.toString() == text }
            view != null
        }
        view!!.performClick()
        StartTestSupport.idle()
    }

    /** What the screen asked the system to start (a picker, the camera, the scanner), left unstarted: the test plays its answer. */
    fun asked(from: Activity): Intent {
        waitUntil("${from.javaClass.simpleName} to start a screen") { shadowOf(from).peekNextStartedActivity() != null }
        return shadowOf(from).nextStartedActivity
    }

    /**
     * Plays the scanner as the system returns from it since Android 10: it covers the screen (pause, stop);
     * then the screen comes to the front (restart, start: the controller is attached again), takes the
     * scanner's result, and resumes. The scanner must not open again.
     */
    fun scanned(barcode: Activity, contents: String): Intent {
        val scan = asked(barcode)
        val screen = controllerOf(barcode).pause().stop().restart()
        shadowOf(barcode).receiveResult(scan, Activity.RESULT_OK,
            Intent().putExtra("SCAN_RESULT", contents).putExtra("SCAN_RESULT_FORMAT", "CODE_128"))
        screen.resume()
        assertNotEquals("the scanner opened again", scan.component, shadowOf(barcode).peekNextStartedActivity()?.component)
        return scan
    }

    /** Lets animations and delayed posts of the main thread run (screen changes, list listeners). */
    fun settle() = StartTestSupport.idleFor(1000)

    /** Hands the finished screen's result back to the screen that started it, as the system does. */
    fun returnResult(finished: Activity, to: Activity) {
        assertTrue("${finished.javaClass.simpleName} has not finished", finished.isFinishing)
        shadowOf(to).receiveResult(finished.intent, shadowOf(finished).resultCode, shadowOf(finished).resultIntent)
        StartTestSupport.idle()
    }

    /** Every view of type T under the view (itself included). */
    inline fun <reified T : View> all(view: View): List<T> = views(view).filterIsInstance<T>()

    fun assertContains(text: String, part: String) = assertTrue("no \"$part\" in: $text", text.contains(part))
}

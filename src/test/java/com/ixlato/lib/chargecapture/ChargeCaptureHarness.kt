package com.ixlato.lib.chargecapture

import android.app.Activity
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.ixlato.physicians.app.StartTestSupport
import com.ixlato.physicians.app.StartTestScreens
import com.ixlato.physicians.app.StartTestScreens.openFromHome
import com.ixlato.physicians.app.StartTestScreens.texts
import com.ixlato.physicians.app.StartTestSupport.views
import com.ixlato.physicians.app.StartTestSupport.waitUntil
import org.junit.Assert.assertTrue
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/** Reading and tapping charge capture's screens as a user does, from the app's start. */
object ChargeCaptureHarness {

    /** Logs the user in, shows the homescreen and taps its button "Charge Capture". */
    fun openChargeCapture(userId: String = "101"): DhCcActivity = openFromHome("Charge Capture", DhCcActivity::class.java, userId)

    /** The texts of the recycler's rows, laid out as a user sees them. */
    fun rows(recycler: RecyclerView): List<String> = StartTestScreens.rows(recycler, 20000)

    /** The rows of the recycler with this id on the screen, once one of them holds [text]. */
    fun rowsWith(screen: Activity, recyclerId: Int, text: String): List<String> {
        waitUntil("a row with $text") {
            screen.findViewById<RecyclerView?>(recyclerId)?.let { r -> rows(r).any { it.contains(text) } } == true
        }
        return rows(screen.findViewById(recyclerId))
    }

    /** Taps the text in the row that holds it (waiting for it to show), as a finger on it would. */
    fun tapRow(screen: Activity, recyclerId: Int, text: String) {
        rowsWith(screen, recyclerId, text)
        click(views(screen.findViewById(recyclerId)).filterIsInstance<TextView>().first { it.isShown && it.text.contains(text) })
    }

    /** The touch goes to the first view under the finger that takes clicks. */
    fun click(target: View) {
        var view = target
        while (!view.isClickable && view.parent is View) view = view.parent as View
        assertTrue("'${(target as? TextView)?.text}' is disabled", view.isEnabled)
        view.performClick()
        // the finger lifts and the user waits a moment (taps are debounced)
        StartTestSupport.idleFor(300)
    }

    /** The screen's window and the dialogs shown over it, the newest first. */
    fun windows(screen: Activity): List<View> =
        ShadowDialog.getShownDialogs().filter { it.isShowing }.map { it.window!!.decorView }.reversed() + screen.window.decorView

    /** The shown view whose text is [text], once it shows. */
    fun shown(screen: Activity, text: String): TextView {
        var found: TextView? = null
        waitUntil("'$text' on the screen") {
            found = windows(screen).flatMap { views(it) }.filterIsInstance<TextView>().firstOrNull { it.isShown && it.text.toString() == text }
            found != null
        }
        return found!!
    }

    /** Taps the shown text. */
    fun tap(screen: Activity, text: String) = click(shown(screen, text))

    /** Once [child] closes, hands its result back to [parent], as the system does. */
    fun returnResult(parent: Activity, child: Activity) {
        waitUntil("${child.javaClass.simpleName} to close") { child.isFinishing }
        shadowOf(parent).receiveResult(child.intent, shadowOf(child).resultCode, shadowOf(child).resultIntent)
        StartTestSupport.idle()
    }

    /** Types into the form field with this id, as the keyboard would. */
    fun type(screen: Activity, fieldId: Int, text: String) {
        screen.findViewById<View>(fieldId).findViewById<android.widget.EditText>(R.id.formEtInput).setText(text)
        StartTestSupport.idle()
    }

    /** Taps the date field with this id and picks the day in its dialog. */
    fun pickDate(screen: Activity, fieldId: Int, date: java.time.LocalDate) {
        screen.findViewById<View>(fieldId).performClick()
        StartTestSupport.idle()
        val dialog = ShadowDialog.getLatestDialog() as android.app.AlertDialog
        views(dialog.window!!.decorView).filterIsInstance<android.widget.DatePicker>().single().updateDate(date.year, date.monthValue - 1, date.dayOfMonth)
        dialog.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick()
        StartTestSupport.idle()
    }
}

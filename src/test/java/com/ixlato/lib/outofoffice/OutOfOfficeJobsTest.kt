/*
 * Tests out of office through the messaging inbox, using the backend, professional(), inbox() and
 * returnTo inherited from MessagingTestBase. Some tests write user 101's out-of-office fields into
 * the store as epoch seconds before any screen loads. Others go through the edit screen opened
 * from the inbox row and read the saved fields back afterwards. pick drives the shared date-time
 * dialog for either date row. Status is always checked through the inbox row's text, with waits,
 * because that text is filled in once the user's record has loaded.
 */
package com.ixlato.lib.outofoffice

import android.app.Activity
import android.content.DialogInterface
import android.view.View
import android.widget.DatePicker
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.SwitchCompat
import com.google.gson.JsonObject
import com.ixlato.lib.messaging.MessagingTestBase
import com.ixlato.lib.messaging.ui.threads.DhMessageThreadsActivity
import com.ixlato.lib.outofoffice.ui.OutOfOfficeActivity
import com.ixlato.lib.outofoffice.ui.oncall.OutOfOfficeOnCallStatusView
import com.ixlato.physicians.app.StartTestSupport
import com.ixlato.physicians.app.StartTestApplication
import com.ixlato.physicians.app.StartTestSupport.launch
import com.ixlato.physicians.app.StartTestSupport.next
import com.ixlato.physicians.app.StartTestSupport.waitUntil
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import java.util.Calendar

/**
 * Out of office (MSG-12..14): the inbox's status row, shown where messaging is "professional", the edit
 * screen it opens, and the on-call switch.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = StartTestApplication::class)
class OutOfOfficeJobsTest : MessagingTestBase() {

    /**
     * Reads user 101's stored record on each call. Tests set fields on it before opening the
     * screens that read it.
     */
    private fun me(): JsonObject = backend.store.find("users", "101")

    /**
     * Reads the inbox's out-of-office status text, such as "Out of office: On".
     */
    private fun status(inbox: Activity): String =
        inbox.findViewById<TextView>(R.id.dh_ooo_messaging_tv_status).text.toString()

    /** The inbox, and the edit screen its out-of-office row opens. */
    private fun editFromInbox(): Pair<DhMessageThreadsActivity, OutOfOfficeActivity> {
        // professional() comes before inbox(), because the status row exists only where messaging
        // is professional.
        professional()
        val inbox = inbox()
        // With nothing set for user 101, the row reads "Off".
        waitUntil("the status") { status(inbox) == "Out of office: Off" }
        inbox.findViewById<View>(R.id.dh_messages_list_view_out_of_office).performClick()
        val screen = next(inbox, OutOfOfficeActivity::class.java)
        // The message field becoming shown marks the end of the form's loading.
        waitUntil("the form") { screen.findViewById<View>(R.id.pc_out_of_office_message).isShown }
        return inbox to screen
    }

    /** Opens the date-time dialog of a row, moves the date by days and confirms. */
    private fun pick(screen: Activity, rowId: Int, daysFromNow: Int) {
        // Tapping a date row opens the picker dialog.
        screen.findViewById<View>(rowId).performClick()
        // getLatestDialog may be null or an older dialog until the picker is showing, so the test
        // polls for it.
        waitUntil("the picker") { ShadowDialog.getLatestDialog()?.isShowing == true }
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        // Gives today plus daysFromNow in the device's time zone. Only the date is set below, and
        // the time keeps the dialog's own value.
        val day = Calendar.getInstance().apply { add(Calendar.DATE, daysFromNow) }
        dialog.findViewById<DatePicker>(R.id.dhDateTimePickerDate)!!
            .updateDate(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH))
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        // Idling lets the screen apply the chosen date before the caller checks it.
        StartTestSupport.idle()
    }

    @Test
    fun MSG_12_inboxRowShowsTheStatus() {
        // The store keeps times in seconds. An absence from one hour ago until one day ahead
        // includes now, so the row reads "On".
        val now = System.currentTimeMillis() / 1000
        me().addProperty("out_of_office", true)
        me().addProperty("out_of_office_start", now - 3600)
        me().addProperty("out_of_office_end", now + 86400)
        professional()
        val inbox = inbox()
        waitUntil("the status") { status(inbox) == "Out of office: On" }
        assertTrue(inbox.findViewById<View>(R.id.dh_messages_list_out_of_office_layout).isShown)
    }

    @Test
    fun MSG_13_absenceSetAndSeenInTheInbox() {
        val (inbox, screen) = editFromInbox()
        // Picking a start date turns the out-of-office switch on by itself, with no tap on the
        // switch.
        pick(screen, R.id.pc_out_of_office_start_date, 1)
        assertTrue(screen.findViewById<SwitchCompat>(R.id.pc_out_of_office_switch).isChecked)
        // The end date is set to three days from now.
        pick(screen, R.id.pc_out_of_office_end_date, 3)
        screen.findViewById<EditText>(R.id.pc_out_of_office_message).setText("Back on Monday")
        screen.findViewById<View>(R.id.pc_out_of_office_save).performClick()
        returnTo(inbox, screen)
        // The start is tomorrow, so the absence is "Scheduled" rather than "On".
        waitUntil("the new status") { status(inbox) == "Out of office: Scheduled" }

        assertEquals("Back on Monday", me().get("out_of_office_message").asString)
        // The start is +1 day and the end +3 days, about 172800 seconds apart. The looser bound of
        // more than 86400 allows for the time of day the dialog keeps.
        assertTrue(me().get("out_of_office_end").asLong - me().get("out_of_office_start").asLong > 86400)
    }

    @Test
    fun MSG_13_saveWithoutAMessageIsRefused() {
        val (_, screen) = editFromInbox()
        // Both dates are valid (today to tomorrow), so the missing message is the only reason left
        // for refusing the save.
        pick(screen, R.id.pc_out_of_office_start_date, 0)
        pick(screen, R.id.pc_out_of_office_end_date, 1)
        screen.findViewById<View>(R.id.pc_out_of_office_save).performClick()
        StartTestSupport.idle()
        // A refused save keeps the screen open and writes nothing to the store.
        assertFalse(screen.isFinishing)
        assertFalse(me().has("out_of_office_message"))
    }

    /** Nothing in the app shows this view yet; hosted on a screen of the running app. */
    @Test
    fun MSG_14_onCallSwitchMirrorsTheAbsence() {
        // Only the start and end of the absence are set here, not the out_of_office flag, and the
        // switch is still expected to come on.
        val now = System.currentTimeMillis() / 1000
        me().addProperty("out_of_office_start", now - 3600)
        me().addProperty("out_of_office_end", now + 86400)
        // A plain AppCompatActivity hosts the view, since the view only needs an activity context
        // and a window.
        val host = launch(AppCompatActivity::class.java)
        val view = OutOfOfficeOnCallStatusView(host)
        host.setContentView(view)
        val switch = view.findViewById<SwitchCompat>(R.id.dh_ooo_oncall_status_switch)
        waitUntil("the switch on") { switch.isChecked }
    }
}

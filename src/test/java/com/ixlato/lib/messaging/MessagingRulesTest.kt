/*
 * Drives the messaging screens the way a user reaches them, from the homescreen inbox into
 * compose, thread and picker screens. It checks both what those screens show and what lands in the
 * backend store. Each test starts from MessagingTestBase's reset backend with user 101 logged in.
 * The helpers are used in the order a user acts: open, agree to the terms, fill in, send. Results
 * are read only after waitUntil has seen the asynchronous step finish. The last test also listens
 * on the default EventBus, registering before launch and unregistering in finally.
 */
package com.ixlato.lib.messaging

import android.view.View
import android.widget.TextView
import androidx.viewpager.widget.ViewPager
import com.google.gson.JsonParser
import com.ixlato.lib.messaging.model.DhEventSelectSenders
import com.ixlato.lib.messaging.model.DhSender
import com.ixlato.lib.messaging.model.IDhSender
import com.ixlato.lib.messaging.ui.addrecipient.DhMessageActivityAddRecipients
import com.ixlato.lib.messaging.ui.addrecipient.users.DhMessageUserSearchActivity
import com.ixlato.lib.messaging.ui.compose.DhMessageComposeActivity
import com.ixlato.lib.messaging.ui.messages.DhMessageMessagesActivity
import com.ixlato.physicians.app.StartTestApplication
import com.ixlato.physicians.app.StartTestSupport.launch
import com.ixlato.physicians.app.StartTestSupport.next
import com.ixlato.physicians.app.StartTestSupport.waitUntil
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import java.util.Calendar

/** The rules the messaging jobs rest on, and the slips mended in them. */
@RunWith(RobolectricTestRunner::class)
@Config(application = StartTestApplication::class)
class MessagingRulesTest : MessagingTestBase() {

    @Test
    fun sendingWithNoRecipientIsRefused() {
        val inbox = inbox()
        // The inbox's floating button starts a compose screen with no recipients, and next picks
        // up that started activity.
        inbox.findViewById<View>(R.id.messagesThreadsFab).performClick()
        val compose = next(inbox, DhMessageComposeActivity::class.java)
        // Compose first shows the terms; agree waits for them, taps agree and waits for the
        // message field, so send finds a visible body field.
        agree(compose)
        compose.findViewById<TextView>(R.id.message_subject).text = "Lunch"
        send(compose, "Anyone free at noon?")
        // The refusal appears as a dialog, and its message is compared with the app's own string
        // resource rather than literal wording.
        waitUntil("the error") { ShadowDialog.getLatestDialog()?.isShowing == true }
        assertEquals(app.getString(R.string.dh_mes_error_no_recipients),
            ShadowDialog.getLatestDialog().findViewById<TextView>(android.R.id.message).text.toString())
        // The screen stays open and no thread with this subject is stored, so the refusal happens
        // before anything reaches the backend.
        assertFalse(compose.isFinishing)
        assertTrue(stored("messaging_threads", "subject", "Lunch").isEmpty())
    }

    @Test
    fun replyStaysAReplyAfterTheScreenIsRecreated() {
        val inbox = inbox()
        // tapRow waits until a row containing this subject is laid out before it taps it.
        tapRow(inbox, R.id.dh_messages_list_view, "Echo results for bed 12")
        val thread = next(inbox, DhMessageMessagesActivity::class.java)
        waitUntil("the messages") { rows(thread, R.id.message_detail_recycler).isNotEmpty() }
        thread.findViewById<View>(R.id.message_detail_btn_reply).performClick()
        // The reply intent is built into an ActivityController by hand instead of through next,
        // because the test needs the controller to call recreate.
        var screen = Robolectric.buildActivity(DhMessageComposeActivity::class.java, shadowOf(thread).nextStartedActivity).setup()
        agree(screen.get())
        // recreate destroys and rebuilds the activity from saved state, so the live instance must
        // be taken from the returned controller, not from the earlier screen reference.
        screen = screen.recreate()
        val compose = screen.get()
        waitUntil("the compose form") { compose.findViewById<View>(R.id.message_list_edit_message)?.isShown == true }
        send(compose, "Seen, thanks.")
        waitUntil("sent") { compose.isFinishing }
        // The hand-built screen is taken through the rest of its lifecycle before the store is
        // inspected.
        screen.pause().stop().destroy()
        // Exactly one stored message has this body, and it points at thread "1", the thread that
        // was opened. The thread collection then holds 4 records, so the reply joined an existing
        // thread.
        assertEquals("1", stored("messaging_messages", "message", "Seen, thanks.").single().get("thread_id").asString)
        assertEquals(4, backend.store.all("messaging_threads").size)
    }

    @Test
    fun userPickerDoneWithNothingTickedReturnsTheUsersItWasGiven() {
        // One user is handed to the picker as already chosen; nothing is ticked on screen before
        // done is pressed.
        val given = arrayListOf<IDhSender>(DhSender.Builder().id("103").firstName("Priya").lastName("Ramanathan").build())
        // "group_detail" is the extra key the picker is given, and the result is read back under
        // the same key below.
        val picker = launch(DhMessageUserSearchActivity::class.java, DhMessageUserSearchActivity.getLaunchIntent(app, given, "group_detail"))
        shadowOf(picker).clickMenuItem(R.id.dh_message_menu_search_users_complete)
        assertTrue(picker.isFinishing)
        val result = shadowOf(picker).resultIntent.getParcelableArrayListExtra<IDhSender>("group_detail")!!
        assertEquals(listOf("103"), result.map { it.id })
    }

    @Test
    fun todayAndYesterdayFollowTheCalendarDayNotTheDayOfMonth() {
        // Both timestamps are cloned from one instant, so the two offsets are measured from the
        // same moment.
        val now = Calendar.getInstance()
        // One calendar month back keeps the day of month. For example, on 15 March this gives 15
        // February, and a check on day of month alone would see 15 == 15 and label it as today.
        // The millisecond value is divided by 1000 to give seconds for the sent field.
        addThread("Month old", (now.clone() as Calendar).apply { add(Calendar.MONTH, -1) }.timeInMillis / 1000)
        addThread("From yesterday", (now.clone() as Calendar).apply { add(Calendar.DATE, -1) }.timeInMillis / 1000)
        val inbox = inbox()
        // Six rows means the two added threads plus the rows the inbox already lists.
        waitUntil("the threads") { rows(inbox, R.id.dh_messages_list_view).size == 6 }
        // stamp reads the timestamp text of the laid-out child at that index, which matches the
        // row order that rows reports.
        fun stamp(position: Int) = inbox.findViewById<androidx.recyclerview.widget.RecyclerView>(R.id.dh_messages_list_view)
            .getChildAt(position).findViewById<TextView>(R.id.message_list_item_timestamp).text.toString()
        // The assertion message is the actual stamp text, so a failure shows what was rendered.
        // Row 1 is the month-old thread and must carry neither relative label.
        assertTrue(stamp(0), stamp(0).startsWith("Yesterday"))
        assertFalse(stamp(1), stamp(1).startsWith("Today") || stamp(1).startsWith("Yesterday"))
    }

    /**
     * Inserts a thread between 102 and 101 and then one message in it. The message links to the
     * thread through the id the store assigned on insert, and its sent time and body decide what
     * the inbox row shows.
     */
    private fun addThread(subject: String, sent: Long) {
        val t = backend.store.insert("messaging_threads", JsonParser.parseString(
            """{"subject": "$subject", "participants": ["102", "101"], "system_message": false}""").asJsonObject)
        backend.store.insert("messaging_messages", JsonParser.parseString(
            """{"thread_id": "${t.get("id").asString}", "sender_id": "102", "recipients": ["101"], "sent": $sent,
               "message": "$subject", "notification_type": "normal", "media": [], "reads": {}}""").asJsonObject)
    }

    /**
     * Collects every DhEventSelectSenders posted on the bus, in arrival order, so a test can
     * inspect the latest page event.
     */
    class PickerEvents {
        val events = mutableListOf<DhEventSelectSenders>()
        @Subscribe fun on(event: DhEventSelectSenders) { events.add(event) }
    }

    @Test
    fun addRecipientPagesFollowTheTabTypesInTheServersOrder() {
        // Three tabs are served, but the test expects two pages: page 0 sends an on-call event and
        // page 1 a users event. The favourites tab therefore gets no page here, and the pages keep
        // the served order.
        backend.store.doc("messaging_tabs").add("tabs", JsonParser.parseString(
            """[{"name": "On call", "type": "on_call"}, {"name": "Favourites", "type": "favourites"},
                {"name": "Users", "type": "users"}]"""))
        // Registered before the picker launches so the first page's event is not missed. It is
        // unregistered in finally so that no subscriber stays on the shared default bus after a
        // failure.
        val events = PickerEvents().also { EventBus.getDefault().register(it) }
        try {
            val picker = launch(DhMessageActivityAddRecipients::class.java,
                DhMessageActivityAddRecipients.getLaunchIntent(app, arrayListOf(), "extra_recipients"))
            val pager = picker.findViewById<ViewPager>(R.id.dh_activity_pager_view_pager)
            waitUntil("the pages") { pager.adapter?.count == 2 }
            // Switching without smooth scrolling makes the page change at once instead of through
            // an animation.
            pager.setCurrentItem(1, false)
            waitUntil("the page event") { events.events.isNotEmpty() }
            assertTrue(events.events.last().forUsers())
            pager.setCurrentItem(0, false)
            // Waits on the latest event rather than on a count, because earlier or repeated page
            // events may already be in the list.
            waitUntil("the page event") { events.events.last().forOnCall() }
        } finally {
            EventBus.getDefault().unregister(events)
        }
    }
}

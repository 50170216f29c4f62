/*
 * Drives the messaging screens end to end under Robolectric against a seeded backend store,
 * checking both what the screens list and what the store records. Most tests start from the home
 * screen or the inbox and move from screen to screen with next and returnTo. They wait on
 * conditions with waitUntil rather than asserting right after a click. The helpers badge,
 * openThread and pickRecipient read the Messages tile count, open a thread by its subject and
 * choose a recipient from the autocomplete list. The push test inserts the message into the store
 * before handing the matching data to the FCM service, so the service can find it by its id.
 */
package com.ixlato.lib.messaging

import android.app.Activity
import android.app.NotificationManager
import android.content.Context
import android.content.DialogInterface
import android.view.View
import android.webkit.WebView
import android.widget.AutoCompleteTextView
import android.widget.Spinner
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import com.google.firebase.messaging.RemoteMessage
import com.google.gson.JsonParser
import com.ixlato.lib.component.widget.DhSearchView
import com.ixlato.lib.messaging.model.IDhSender
import com.ixlato.lib.messaging.ui.compose.DhMessageComposeActivity
import com.ixlato.lib.messaging.ui.messages.DhMessageMessagesActivity
import com.ixlato.lib.oncall2.ui.group.OnCallGroupActivity
import com.ixlato.lib.oncall2.ui.who.OnCallWhoIsActivity
import com.ixlato.physician.directory.DirectoryActivity
import com.ixlato.physician.directory.ui.itemdetail.DirectoryDetailActivity
import com.ixlato.physicians.app.PhysiciansMainActivity
import com.ixlato.physicians.app.StartTestApplication
import com.ixlato.physicians.app.StartTestSupport.next
import com.ixlato.physicians.app.StartTestSupport.views
import com.ixlato.physicians.app.StartTestSupport.waitUntil
import com.ixlato.physicians.core.gcm.PcFcmListenerService
import com.ixlato.physicians.core.widget.InboxHomePageButton
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog

/** The messaging jobs (JOBS.md MSG-1..5, PUSH-3), from the homescreen, the directory and a push. */
@RunWith(RobolectricTestRunner::class)
@Config(application = StartTestApplication::class)
class MessagingJobsTest : MessagingTestBase() {

    /**
     * Resource id of the inbox's thread list; rows returns its rows as strings, and the tests
     * match those strings by subject.
     */
    private val threads = R.id.dh_messages_list_view
    /**
     * Resource id of the message list inside an open thread; its row count is the number of
     * messages, so a reply raises it to 2.
     */
    private val messages = R.id.message_detail_recycler

    /** The unread count on the Messages tile, once the tile is shown. */
    private fun badge(home: PhysiciansMainActivity): String? = views(home.window.decorView).filterIsInstance<InboxHomePageButton>()
        .firstOrNull()?.findViewById<TextView>(R.id.hs_widget_home_tv_count)?.takeIf { it.isShown }?.text?.toString()

    /**
     * Taps the inbox row that contains the subject and takes the thread screen it starts. It
     * returns only once at least one message row is shown, so callers can read the message body
     * straight away.
     */
    private fun openThread(inbox: Activity, subject: String): DhMessageMessagesActivity {
        tapRow(inbox, threads, subject)
        return next(inbox, DhMessageMessagesActivity::class.java).also { thread ->
            waitUntil("the messages") { rows(thread, messages).isNotEmpty() }
        }
    }

    /** Types part of a name in the recipient field and picks the suggestion with that full name. */
    private fun pickRecipient(compose: Activity, typed: String, name: String) {
        // The adapter holds IDhSender items, and the match is on the exact fullName. The typed
        // prefix must therefore bring up a suggestion with the whole name, or first throws
        // NoSuchElementException.
        val field = compose.findViewById<AutoCompleteTextView>(R.id.message_recipients_auto_complete)
        type(field, typed)
        // Suggestions arrive after typing, so reading the adapter right away could find it empty.
        waitUntil("suggestions") { field.adapter.count > 0 }
        val position = (0 until field.adapter.count).first { (field.adapter.getItem(it) as IDhSender).fullName == name }
        // Calls the item listener directly with a null parent and view instead of tapping the
        // dropdown, passing the found position and id 0.
        field.onItemClickListener.onItemClick(null, null, position, 0)
    }

    @Test
    fun MSG_1_homeTileCountsUnreadThreadsAndOpensTheInbox() {
        // The seed has four threads, one of them unread, so the tile must read "1" before it is
        // tapped.
        val home = home()
        waitUntil("one unread thread on the tile") { badge(home) == "1" }
        // Passes home so the Messages tile is opened from the same screen whose badge was just
        // checked.
        val inbox = fromHome("Messages", com.ixlato.lib.messaging.ui.threads.DhMessageThreadsActivity::class.java, home)
        // the list asks for its next page as it shows: the user searches once that has come back (a late page
        // would take the search's place, a known fault)
        waitUntil("the threads") { rows(inbox, threads).size == 4 && inbox.findViewById<View>(R.id.dh_toolbar_progress).visibility != View.VISIBLE }
        // The row is also the assertion message, so a failure prints what was listed first. The
        // expected first row starts with the sender and contains the subject.
        assertTrue(rows(inbox, threads)[0], rows(inbox, threads)[0].let { it.startsWith("Tobias Lindqvist") && it.contains("Echo results for bed 12") })

        // Searching "rounds" narrows four threads to one. Clearing the text must bring all four
        // back before the filter changes, or the spinner check would run on an already narrowed
        // list.
        type(inbox.findViewById<DhSearchView>(R.id.dh_mes_thread_search_view).editText, "rounds")
        waitUntil("the search") { rows(inbox, threads).size == 1 && rows(inbox, threads)[0].contains("Cardiology rounds schedule") }
        type(inbox.findViewById<DhSearchView>(R.id.dh_mes_thread_search_view).editText, "")
        waitUntil("all threads") { rows(inbox, threads).size == 4 }
        // Filter position 2 must leave only the one sent thread, the same one the search found.
        inbox.findViewById<Spinner>(R.id.messagesThreadsFilterSpinner).setSelection(2)
        waitUntil("the sent threads") { rows(inbox, threads).size == 1 && rows(inbox, threads)[0].contains("Cardiology rounds schedule") }
    }

    @Test
    fun MSG_2_threadReadThenDeleted() {
        val inbox = inbox()
        val thread = openThread(inbox, "Echo results for bed 12")
        // The message body is rendered in a WebView, so the test takes the first WebView under the
        // message list and reads the HTML last loaded into it through its shadow.
        val body = thread.findViewById<View>(messages).let { views(it) }.filterIsInstance<WebView>().first()
        assertTrue(shadowOf(body).lastLoadDataWithBaseURL.data.contains("EF of 45%"))
        // Opening the thread must record a read on the server: message "1" gains the key "101" in
        // its reads object.
        assertTrue(backend.store.find("messaging_messages", "1").getAsJsonObject("reads").has("101"))

        // Delete asks for confirmation; the positive button of the latest dialog confirms it.
        thread.findViewById<View>(R.id.message_detail_btn_delete).performClick()
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        // Once the thread screen closes, the inbox drops from four threads to three.
        returnTo(inbox, thread)
        waitUntil("the inbox without it") { rows(inbox, threads).size == 3 }
        assertTrue(rows(inbox, threads).none { it.contains("Echo results") })
    }

    @Test
    fun MSG_2_webAddressInAMessageIsLinkedAsWritten() {
        // Edits the stored message before the thread is opened, so the screen loads the new text.
        // The escaped $ stops Kotlin from reading $Next as a template.
        backend.store.find("messaging_messages", "1").addProperty("message", "New rota: https://intranet.example.org/Rota?week=\$Next")
        val thread = openThread(inbox(), "Echo results for bed 12")
        val body = thread.findViewById<View>(messages).let { views(it) }.filterIsInstance<WebView>().first()
        val html = shadowOf(body).lastLoadDataWithBaseURL.data
        // Both the href and the link text must keep the address exactly as stored, including its
        // capitals and the $ in the query.
        assertTrue(html, html.contains("<a href=\"https://intranet.example.org/Rota?week=\$Next\">https://intranet.example.org/Rota?week=\$Next</a>"))
    }

    @Test
    fun MSG_3_termsShownBeforeCompose() {
        val inbox = inbox()
        // The floating button starts compose, which shows the terms before the form; agree then
        // accepts them.
        inbox.findViewById<View>(R.id.messagesThreadsFab).performClick()
        val compose = next(inbox, DhMessageComposeActivity::class.java)
        waitUntil("the terms") { compose.findViewById<TextView>(R.id.mesTermsTvSubtitle).text.isNotEmpty() }
        assertEquals("Secure messaging terms", compose.findViewById<TextView>(R.id.mesTermsTvSubtitle).text.toString())
        assertTrue(shadowOf(compose.findViewById<WebView>(R.id.mesTermsWebView)).lastLoadDataWithBaseURL.data.contains("care record"))
        agree(compose)
    }

    @Test
    fun MSG_4_messageFromTheDirectoryListedInTheInbox() {
        // Reaches compose from the directory: a search, then the person's detail screen, then its
        // message row. Compose opens with that person already named as recipient.
        val directory = fromHome("Directory", DirectoryActivity::class.java)
        waitUntil("the directory") { directory.findViewById<DhSearchView>(R.id.pc_dir_search_view) != null }
        type(directory.findViewById<DhSearchView>(R.id.pc_dir_search_view).editText, "lindq")
        tapRow(directory, R.id.pc_dir_search_recycler_view, "Tobias Lindqvist")
        val person = next(directory, DirectoryDetailActivity::class.java)
        tapRow(person, R.id.pc_dir_item_recycler_view, "Send a secure message")
        val compose = next(person, DhMessageComposeActivity::class.java)
        agree(compose)
        assertTrue(compose.findViewById<TextView>(R.id.message_recipients_tv_abbreviation).text.contains("Tobias Lindqvist"))
        compose.findViewById<TextView>(R.id.message_subject).text = "Bed 7 handover"
        send(compose, "Please review the overnight telemetry.")
        // Compose finishing is the sign that the send has completed.
        waitUntil("sent") { compose.isFinishing }

        // The store must hold exactly one thread with this subject and one message in it,
        // addressed only to user 102.
        val thread = stored("messaging_threads", "subject", "Bed 7 handover").single()
        val message = stored("messaging_messages", "thread_id", thread.get("id").asString).single()
        assertEquals("Please review the overnight telemetry.", message.get("message").asString)
        assertEquals("102", message.getAsJsonArray("recipients").single().asString)
        val inbox = inbox()
        // Reopening the inbox shows five threads, with the new one at the top.
        waitUntil("the new thread first") { rows(inbox, threads).size == 5 && rows(inbox, threads)[0].contains("Bed 7 handover") }
    }

    @Test
    fun MSG_4_onCallTeamMessaged() {
        val whoIs = fromHome("Who's On Call", OnCallWhoIsActivity::class.java)
        tapRow(whoIs, R.id.dh_on_call_who_recycler, "Neurology")
        val team = next(whoIs, OnCallGroupActivity::class.java)
        waitUntil("who is on call") { rows(team, R.id.dh_on_call_group_recycler).any { it.contains("Tobias Lindqvist") } }
        // The team's message button opens compose. The stored message must go to user 102 alone,
        // in a thread whose subject starts with the team name.
        team.findViewById<View>(R.id.dh_on_call_group_btn_message).performClick()
        val compose = next(team, DhMessageComposeActivity::class.java)
        agree(compose)
        send(compose, "Stroke alert in ED 2.")
        waitUntil("sent") { compose.isFinishing }
        val message = stored("messaging_messages", "message", "Stroke alert in ED 2.").single()
        assertEquals("102", message.getAsJsonArray("recipients").single().asString)
        assertTrue(backend.store.find("messaging_threads", message.get("thread_id").asString).get("subject").asString.startsWith("Neurology"))
    }

    @Test
    fun MSG_4_replyThenForward() {
        val inbox = inbox()
        val thread = openThread(inbox, "Echo results for bed 12")
        // Reply opens compose for the same thread. Sending and returning adds a second message,
        // stored in thread 1 and addressed to 102.
        thread.findViewById<View>(R.id.message_detail_btn_reply).performClick()
        val reply = next(thread, DhMessageComposeActivity::class.java)
        agree(reply)
        send(reply, "Starting a beta blocker today.")
        returnTo(thread, reply)
        waitUntil("the reply in the thread") { rows(thread, messages).size == 2 }
        val sent = stored("messaging_messages", "message", "Starting a beta blocker today.").single()
        assertEquals("1" to "102", sent.get("thread_id").asString to sent.getAsJsonArray("recipients").single().asString)

        // forwarding is offered where messaging is "professional"
        professional()
        val consult = openThread(inbox(), "Consult request: chest pain")
        consult.findViewById<View>(R.id.message_detail_btn_reply).performClick()
        // In professional mode reply opens a dialog, and its forward option starts compose; a
        // recipient is then picked through autocomplete.
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.reply_dialog_tv_forward).performClick()
        val forward = next(consult, DhMessageComposeActivity::class.java)
        waitUntil("the compose form") { forward.findViewById<View>(R.id.message_list_edit_message)?.isShown == true }
        pickRecipient(forward, "Tob", "Tobias Lindqvist")
        send(forward, "Can you see this patient?")
        waitUntil("sent") { forward.isFinishing }
        // The forwarded message starts with the typed text and must also contain text from the
        // consult thread. It is stored outside thread 3, the thread it came from.
        val forwarded = backend.store.all("messaging_messages").map { it.asJsonObject }
            .single { it.get("message").asString.startsWith("Can you see this patient?") }
        assertTrue(forwarded.get("message").asString.contains("troponin pending"))
        assertTrue(forwarded.get("thread_id").asString != "3")
    }

    @Test
    fun MSG_5_recipientAutocompleteMakesAndRemovesChips() {
        val inbox = inbox()
        inbox.findViewById<View>(R.id.messagesThreadsFab).performClick()
        val compose = next(inbox, DhMessageComposeActivity::class.java)
        agree(compose)
        pickRecipient(compose, "Tob", "Tobias Lindqvist")
        // A picked suggestion becomes a chip, and tapping the chip removes it again.
        waitUntil("the chip") { rows(compose, R.id.message_recipient_chip_recycler) == listOf("Tobias Lindqvist") }
        tapRow(compose, R.id.message_recipient_chip_recycler, "Tobias Lindqvist")
        waitUntil("the chip removed") { rows(compose, R.id.message_recipient_chip_recycler).isEmpty() }
    }

    @Test
    fun PUSH_3_messagePushShownAsNotificationAndTheTileRefreshed() {
        val home = home()
        waitUntil("one unread thread on the tile") { badge(home) == "1" }
        // Seconds since the epoch, the unit the stored sent field is written in here.
        val now = System.currentTimeMillis() / 1000
        // Inserts an unread message for user 101 into thread 3 before the push. The push data
        // carries only thread_id and message_id, not the text, so the store must already hold the
        // message.
        val message = backend.store.insert("messaging_messages", JsonParser.parseString("""{"thread_id": "3",
            "sender_id": "104", "recipients": ["101"], "sent": $now, "message": "Troponin is up.",
            "notification_type": "urgent", "media": [], "reads": {}}""").asJsonObject)

        // Creates the FCM service directly and hands it a built RemoteMessage, so no real push
        // delivery is involved.
        Robolectric.buildService(PcFcmListenerService::class.java).create().get()
            .onMessageReceived(RemoteMessage.Builder("physicians@fcm.googleapis.com").addData("type", "message")
                .addData("sound", "").addData("thread_id", "3").addData("message_id", message.get("id").asString)
                .addData("repeated", "1").build())

        // Exactly one notification must be posted, and its channel must match the stored
        // notification_type "urgent".
        val shown = shadowOf(app.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager).allNotifications.single()
        assertTrue(shadowOf(shown).contentTitle.toString().endsWith(": new message"))
        assertEquals("You have 1 new secure message", shadowOf(shown).contentText.toString())
        assertEquals("urgent", shown.channelId)
        // The tile count goes from 1 to 2 because thread 3 now has an unread message too.
        waitUntil("two unread threads on the tile") { badge(home) == "2" }
    }
}

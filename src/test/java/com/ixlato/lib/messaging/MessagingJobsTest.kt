package com.ixlato.lib.messaging

import android.app.Activity
import android.content.DialogInterface
import android.view.View
import android.webkit.WebView
import android.widget.AutoCompleteTextView
import android.widget.EditText
import android.widget.Spinner
import android.widget.TextView
import com.ixlato.lib.component.widget.DhSearchView
import com.ixlato.lib.messaging.api.DhMessageApiClient
import com.ixlato.lib.messaging.model.DhSender
import com.ixlato.lib.messaging.model.IDhSender
import com.ixlato.lib.messaging.ui.compose.DhMessageComposeActivity
import com.ixlato.lib.messaging.ui.messages.DhMessageMessagesActivity
import com.ixlato.lib.messaging.ui.threads.DhMessageThreadsActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import android.app.Application
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import androidx.appcompat.app.AlertDialog

/** The messaging jobs (JOBS.md MSG-*), each driven from the screen the app starts for it. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class MessagingJobsTest : MessagingTestBase() {

    private fun inbox() = launch(DhMessageThreadsActivity::class.java, DhMessageThreadsActivity.getLaunchIntent(app)).get()

    private fun rowText(activity: Activity, listId: Int, position: Int, textId: Int): String {
        val list = recycler(activity.window.decorView, listId)
        waitUntil("row $position") { list.findViewHolderForAdapterPosition(position) != null }
        return list.findViewHolderForAdapterPosition(position)!!.itemView.findViewById<TextView>(textId).text.toString()
    }

    /** Compose in professional mail opens on the terms: read them, then Agree. */
    private fun agreeToTerms(compose: Activity) {
        waitUntil("terms") { compose.findViewById<TextView>(R.id.mesTermsTvSubtitle)?.text?.isNotEmpty() == true }
        compose.findViewById<View>(R.id.mesTermsBtnAgree).performClick()
        waitUntil("compose form") { compose.findViewById<View>(R.id.message_list_edit_message) != null }
    }

    private fun send(compose: Activity, body: String) {
        compose.findViewById<EditText>(R.id.message_list_edit_message).setText(body)
        shadowOf(compose).clickMenuItem(R.id.dh_mes_menu_compose_send)
    }

    private fun compose(intent: android.content.Intent): Activity =
        launch(DhMessageComposeActivity::class.java, intent).get().also { agreeToTerms(it) }

    private fun openThread(id: String) =
        launch(DhMessageMessagesActivity::class.java, DhMessageMessagesActivity.getLaunchIntent(app, id, "", true)).get()

    @Test
    fun MSG_1_inboxListedAndSearched() {
        val inbox = inbox()
        val list = recycler(inbox.window.decorView, R.id.dh_messages_list_view)
        waitUntil("threads") { list.adapter?.itemCount == 4 }
        assertEquals("Echo results for bed 12", rowText(inbox, R.id.dh_messages_list_view, 0, R.id.message_list_item_subject))
        assertEquals("Tobias Lindqvist", rowText(inbox, R.id.dh_messages_list_view, 0, R.id.message_list_item_sender))

        inbox.findViewById<DhSearchView>(R.id.dh_mes_thread_search_view).editText.setText("rounds")
        waitUntil("search") { list.adapter?.itemCount == 1 }
        assertEquals("Cardiology rounds schedule", rowText(inbox, R.id.dh_messages_list_view, 0, R.id.message_list_item_subject))

        inbox.findViewById<DhSearchView>(R.id.dh_mes_thread_search_view).editText.setText("")
        waitUntil("all again") { list.adapter?.itemCount == 4 }
        inbox.findViewById<Spinner>(R.id.messagesThreadsFilterSpinner).setSelection(2)
        waitUntil("sent filter") { list.adapter?.itemCount == 1 }
        assertEquals("Cardiology rounds schedule", rowText(inbox, R.id.dh_messages_list_view, 0, R.id.message_list_item_subject))
    }

    @Test
    fun MSG_2_threadOpenedReadAndDeleted() {
        val thread = openThread("1")
        val messages = recycler(thread.window.decorView, R.id.message_detail_recycler)
        waitUntil("messages") { messages.adapter?.itemCount == 1 }
        waitUntil("first message") { messages.findViewHolderForAdapterPosition(0) != null }
        val body = messages.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<WebView>(R.id.message_list_item_message)
        assertTrue(shadowOf(body).lastLoadDataWithBaseURL.data.contains("EF of 45%"))
        assertTrue(backend.store.find("messaging_messages", "1").getAsJsonObject("reads").has("101"))

        thread.findViewById<View>(R.id.message_detail_btn_delete).performClick()
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        waitUntil("deleted") { thread.isFinishing }
        assertEquals(Activity.RESULT_OK, shadowOf(thread).resultCode)
        val inbox = inbox()
        waitUntil("inbox without it") { recycler(inbox.window.decorView, R.id.dh_messages_list_view).adapter?.itemCount == 3 }
    }

    @Test
    fun MSG_3_termsBeforeCompose() {
        val compose = launch(DhMessageComposeActivity::class.java, DhMessageComposeActivity.getLaunchIntentNew(app, null, null)).get()
        waitUntil("terms") { compose.findViewById<TextView>(R.id.mesTermsTvSubtitle).text.isNotEmpty() }
        assertEquals("Secure messaging terms", compose.findViewById<TextView>(R.id.mesTermsTvSubtitle).text.toString())
        assertTrue(shadowOf(compose.findViewById<WebView>(R.id.mesTermsWebView)).lastLoadData.data.contains("care record"))
        agreeToTerms(compose)
        assertTrue(compose.findViewById<View>(R.id.dh_mes_compose_view).isShown)
    }

    @Test
    fun MSG_4_newMessageToChosenRecipientListedInInbox() {
        val tobias = arrayListOf<IDhSender>(DhSender.Builder().id("102").firstName("Tobias").lastName("Lindqvist").build())
        val compose = compose(DhMessageComposeActivity.getLaunchIntentNew(app, tobias, "Bed 7 handover"))
        send(compose, "Please review the overnight telemetry.")
        waitUntil("sent") { compose.isFinishing }

        val thread = stored("messaging_threads", "subject", "Bed 7 handover").single()
        val message = stored("messaging_messages", "thread_id", thread.get("id").asString).single()
        assertEquals("Please review the overnight telemetry.", message.get("message").asString)
        assertEquals("102", message.getAsJsonArray("recipients").single().asString)
        val inbox = inbox()
        waitUntil("threads") { recycler(inbox.window.decorView, R.id.dh_messages_list_view).adapter?.itemCount == 5 }
        assertEquals("Bed 7 handover", rowText(inbox, R.id.dh_messages_list_view, 0, R.id.message_list_item_subject))
    }

    @Test
    fun MSG_4_replySentAndSeenInTheThread() {
        val thread = openThread("1")
        val messages = recycler(thread.window.decorView, R.id.message_detail_recycler)
        waitUntil("messages") { messages.adapter?.itemCount == 1 }
        thread.findViewById<View>(R.id.message_detail_btn_reply).performClick()
        val started = shadowOf(thread).nextStartedActivityForResult
        val compose = compose(started.intent)
        send(compose, "Starting a beta blocker today.")
        waitUntil("sent") { compose.isFinishing }

        shadowOf(thread).receiveResult(started.intent, Activity.RESULT_OK, null)
        waitUntil("reply in the thread") { messages.adapter?.itemCount == 2 }
        val reply = stored("messaging_messages", "message", "Starting a beta blocker today.").single()
        assertEquals("1", reply.get("thread_id").asString)
        assertEquals("102", reply.getAsJsonArray("recipients").single().asString)
    }

    @Test
    fun MSG_4_forwardStartsANewThread() {
        val source = DhMessageApiClient().getThread("3", 1).blockingFirst().thread
        val compose = compose(DhMessageComposeActivity.getLaunchIntentForward(app, source))
        pickRecipient(compose, "Tob", "Tobias Lindqvist")
        send(compose, "Can you see this patient?")
        waitUntil("sent") { compose.isFinishing }

        val message = backend.store.all("messaging_messages").map { it.asJsonObject }
            .single { it.get("message").asString.startsWith("Can you see this patient?") }
        assertTrue(message.get("message").asString.contains("troponin pending"))
        assertTrue(message.get("thread_id").asString != "3")
        assertEquals("102", message.getAsJsonArray("recipients").single().asString)
    }

    @Test
    fun MSG_5_recipientAutocompleteMakesAndRemovesChips() {
        val compose = compose(DhMessageComposeActivity.getLaunchIntentNew(app, null, null))
        pickRecipient(compose, "Tob", "Tobias Lindqvist")
        val chips = recycler(compose.window.decorView, R.id.message_recipient_chip_recycler)
        assertEquals(1, chips.adapter!!.itemCount)
        assertEquals("Tobias Lindqvist", rowText(compose, R.id.message_recipient_chip_recycler, 0, R.id.dh_mes_chip_name))
        chips.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        waitUntil("chip removed") { chips.adapter!!.itemCount == 0 }
    }

    @Test
    fun MSG_12_inboxOutOfOfficeRowShowsTheStatus() {
        fun status(): String {
            val status = inbox().findViewById<TextView>(R.id.dh_ooo_messaging_tv_status)
            waitUntil("status") { status.text.isNotEmpty() }
            return status.text.toString()
        }
        assertEquals("Out of office: Off", status())
        val me = backend.store.find("users", "101")
        val now = System.currentTimeMillis() / 1000
        me.addProperty("out_of_office_start", now - 3600)
        me.addProperty("out_of_office_end", now + 86400)
        assertEquals("Out of office: Scheduled", status())
        me.addProperty("out_of_office", true)
        assertEquals("Out of office: On", status())
    }

    /** Types part of a name in the recipient field and picks the suggestion with that full name. */
    private fun pickRecipient(compose: Activity, typed: String, name: String) {
        val field = compose.findViewById<AutoCompleteTextView>(R.id.message_recipients_auto_complete)
        field.setText(typed)
        waitUntil("suggestions") { field.adapter.count > 0 }
        val position = (0 until field.adapter.count).first { (field.adapter.getItem(it) as IDhSender).fullName == name }
        field.onItemClickListener.onItemClick(null, null, position, 0)
        waitUntil("chip") { recycler(compose.window.decorView, R.id.message_recipient_chip_recycler).adapter!!.itemCount == 1 }
    }
}

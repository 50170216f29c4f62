package com.ixlato.lib.messaging

import android.app.Activity
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.viewpager.widget.ViewPager
import com.google.gson.JsonParser
import com.ixlato.lib.messaging.api.DhMessageApiClient
import com.ixlato.lib.messaging.model.DhEventSelectSenders
import com.ixlato.lib.messaging.model.DhSender
import com.ixlato.lib.messaging.model.IDhSender
import com.ixlato.lib.messaging.ui.addrecipient.DhMessageActivityAddRecipients
import com.ixlato.lib.messaging.ui.addrecipient.users.DhMessageUserSearchActivity
import com.ixlato.lib.messaging.ui.compose.DhMessageComposeActivity
import com.ixlato.lib.messaging.ui.threads.DhMessageThreadsActivity
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import android.app.Application
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.util.Calendar

/** The rules the messaging jobs rest on, and the slips mended in them. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class MessagingRulesTest : MessagingTestBase() {

    private fun agree(compose: Activity) {
        waitUntil("terms") { compose.findViewById<TextView>(R.id.mesTermsTvSubtitle)?.text?.isNotEmpty() == true }
        compose.findViewById<View>(R.id.mesTermsBtnAgree).performClick()
        waitUntil("compose form") { compose.findViewById<View>(R.id.message_list_edit_message) != null }
    }

    @Test
    fun sendingWithNoRecipientIsRefused() {
        val compose = launch(DhMessageComposeActivity::class.java, DhMessageComposeActivity.getLaunchIntentNew(app, null, "Lunch")).get()
        agree(compose)
        compose.findViewById<EditText>(R.id.message_list_edit_message).setText("Anyone free at noon?")
        shadowOf(compose).clickMenuItem(R.id.dh_mes_menu_compose_send)
        waitUntil("error") { ShadowDialog.getLatestDialog()?.isShowing == true }
        assertEquals(app.getString(R.string.dh_mes_error_no_recipients),
            ShadowDialog.getLatestDialog().findViewById<TextView>(android.R.id.message).text.toString())
        assertFalse(compose.isFinishing)
        assertTrue(stored("messaging_threads", "subject", "Lunch").isEmpty())
    }

    @Test
    fun replyStaysAReplyAfterTheScreenIsRecreated() {
        val thread = DhMessageApiClient().getThread("1", 1).blockingFirst().thread
        var controller = launch(DhMessageComposeActivity::class.java, DhMessageComposeActivity.getLaunchIntentReply(app, thread))
        agree(controller.get())
        controller = controller.recreate()
        val compose = controller.get()
        waitUntil("compose form") { compose.findViewById<View>(R.id.message_list_edit_message) != null }
        compose.findViewById<EditText>(R.id.message_list_edit_message).setText("Seen, thanks.")
        shadowOf(compose).clickMenuItem(R.id.dh_mes_menu_compose_send)
        waitUntil("sent") { compose.isFinishing }
        assertEquals("1", stored("messaging_messages", "message", "Seen, thanks.").single().get("thread_id").asString)
        assertEquals(4, backend.store.all("messaging_threads").size)
    }

    @Test
    fun userPickerDoneWithNothingTickedReturnsTheUsersItWasGiven() {
        val given = arrayListOf<IDhSender>(DhSender.Builder().id("103").firstName("Priya").lastName("Ramanathan").build())
        val picker = launch(DhMessageUserSearchActivity::class.java,
            DhMessageUserSearchActivity.getLaunchIntent(app, given, "group_detail")).get()
        shadowOf(picker).clickMenuItem(R.id.dh_message_menu_search_users_complete)
        assertTrue(picker.isFinishing)
        val result = shadowOf(picker).resultIntent.getParcelableArrayListExtra<IDhSender>("group_detail")!!
        assertEquals(listOf("103"), result.map { it.id })
    }

    @Test
    fun todayAndYesterdayFollowTheCalendarDayNotTheDayOfMonth() {
        val now = Calendar.getInstance()
        val monthAgo = (now.clone() as Calendar).apply { add(Calendar.MONTH, -1) }
        val yesterday = (now.clone() as Calendar).apply { add(Calendar.DATE, -1) }
        addThread("Month old", monthAgo.timeInMillis / 1000)
        addThread("From yesterday", yesterday.timeInMillis / 1000)
        val inbox = launch(DhMessageThreadsActivity::class.java, DhMessageThreadsActivity.getLaunchIntent(app)).get()
        val list = recycler(inbox.window.decorView, R.id.dh_messages_list_view)
        waitUntil("threads") { list.adapter?.itemCount == 6 }
        fun stamp(position: Int): String {
            waitUntil("row") { list.findViewHolderForAdapterPosition(position) != null }
            return list.findViewHolderForAdapterPosition(position)!!.itemView
                .findViewById<TextView>(R.id.message_list_item_timestamp).text.toString()
        }
        assertTrue(stamp(0), stamp(0).startsWith("Yesterday"))
        assertFalse(stamp(1), stamp(1).startsWith("Today") || stamp(1).startsWith("Yesterday"))
    }

    private fun addThread(subject: String, sent: Long) {
        val t = backend.store.insert("messaging_threads", JsonParser.parseString(
            """{"subject": "$subject", "participants": ["102", "101"], "system_message": false}""").asJsonObject)
        backend.store.insert("messaging_messages", JsonParser.parseString(
            """{"thread_id": "${t.get("id").asString}", "sender_id": "102", "recipients": ["101"], "sent": $sent,
               "message": "$subject", "notification_type": "normal", "media": [], "reads": {}}""").asJsonObject)
    }

    class PickerEvents {
        val events = mutableListOf<DhEventSelectSenders>()
        @Subscribe fun on(event: DhEventSelectSenders) { events.add(event) }
    }

    @Test
    fun addRecipientPagesFollowTheTabTypesInTheServersOrder() {
        backend.store.doc("messaging_tabs").add("tabs", JsonParser.parseString(
            """[{"name": "On call", "type": "on_call"}, {"name": "Favourites", "type": "favourites"},
                {"name": "Users", "type": "users"}]"""))
        val events = PickerEvents().also { EventBus.getDefault().register(it) }
        try {
            val picker = launch(DhMessageActivityAddRecipients::class.java,
                DhMessageActivityAddRecipients.getLaunchIntent(app, arrayListOf(), "extra_recipients")).get()
            val pager = picker.findViewById<ViewPager>(R.id.dh_activity_pager_view_pager)
            waitUntil("pages") { pager.adapter?.count == 2 }
            pager.setCurrentItem(1, false)
            waitUntil("page event") { events.events.isNotEmpty() }
            assertTrue(events.events.last().forUsers())
            pager.setCurrentItem(0, false)
            waitUntil("page event") { events.events.last().forOnCall() }
        } finally {
            EventBus.getDefault().unregister(events)
        }
    }
}

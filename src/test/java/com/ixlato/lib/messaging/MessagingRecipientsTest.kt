package com.ixlato.lib.messaging

import android.app.Activity
import android.app.Application
import android.content.DialogInterface
import android.content.Intent
import android.os.Looper
import android.widget.CheckBox
import android.widget.EditText
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.viewpager.widget.ViewPager
import com.ixlato.lib.component.widget.DhSearchView
import com.ixlato.lib.messaging.model.IDhSender
import com.ixlato.lib.messaging.ui.addrecipient.DhMessageActivityAddRecipients
import com.ixlato.lib.messaging.ui.addrecipient.users.DhMessageUserSearchActivity
import com.ixlato.lib.messaging.ui.groupdetail.DhMessageGroupDetailActivity
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog

/** The add-recipients picker, its tabs, the group detail and the user picker (MSG-6..11). */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class MessagingRecipientsTest : MessagingTestBase() {

    private fun picker(): DhMessageActivityAddRecipients {
        val picker = launch(DhMessageActivityAddRecipients::class.java,
            DhMessageActivityAddRecipients.getLaunchIntent(app, arrayListOf(), "extra_recipients")).get()
        waitUntil("tabs") { picker.findViewById<ViewPager>(R.id.dh_activity_pager_view_pager).adapter?.count == 3 }
        return picker
    }

    private fun page(picker: Activity, position: Int) =
        picker.findViewById<ViewPager>(R.id.dh_activity_pager_view_pager).setCurrentItem(position, false)

    /** Waits for the list to hold rows and ticks the check box of the row whose text is name. */
    private fun tick(screen: Activity, listId: Int, boxId: Int, name: String) {
        val list = recycler(screen.window.decorView, listId)
        waitUntil("$name listed") {
            (0 until (list.adapter?.itemCount ?: 0)).any { list.findViewHolderForAdapterPosition(it)?.itemView
                ?.findViewById<CheckBox>(boxId)?.text?.toString() == name }
        }
        (0 until list.adapter!!.itemCount).map { list.findViewHolderForAdapterPosition(it)!!.itemView.findViewById<CheckBox>(boxId) }
            .first { it.text.toString() == name }.performClick()
    }

    private fun done(screen: Activity, key: String): List<String> {
        shadowOf(screen).clickMenuItem(R.id.dh_message_menu_search_users_complete)
        waitUntil("done") { screen.isFinishing }
        return shadowOf(screen).resultIntent.getParcelableArrayListExtra<IDhSender>(key)!!.map { it.id }.sorted()
    }

    @Test
    fun MSG_6_tabsFromTheServerAndDoneReturnsTheChosen() {
        val picker = picker()
        val titles = picker.findViewById<ViewPager>(R.id.dh_activity_pager_view_pager).adapter!!
        assertEquals(listOf("Users", "My groups", "On call"), (0 until 3).map { titles.getPageTitle(it).toString() })
        tick(picker, R.id.message_user_search_recycler, R.id.dh_mes_search_user_checkbox, "Tobias Lindqvist")
        assertEquals(listOf("102"), done(picker, "extra_recipients"))
    }

    @Test
    fun MSG_7_usersTabSearch() {
        val picker = picker()
        val list = recycler(picker.window.decorView, R.id.message_user_search_recycler)
        waitUntil("users") { list.adapter?.itemCount == 4 }
        picker.findViewById<DhSearchView>(R.id.message_user_search_bar).editText.setText("priya")
        waitUntil("search") { list.adapter?.itemCount == 1 }
        tick(picker, R.id.message_user_search_recycler, R.id.dh_mes_search_user_checkbox, "Priya Ramanathan")
        assertEquals(listOf("103"), done(picker, "extra_recipients"))
    }

    @Test
    fun MSG_8_groupsTabTicksTheGroupsUsers() {
        val picker = picker()
        page(picker, 1)
        tick(picker, R.id.message_group_search_recycler, R.id.dh_mes_group_checkbox, "Cardiology team")
        assertEquals(listOf("102", "103"), done(picker, "extra_recipients"))
    }

    @Test
    fun MSG_8_swipedGroupIsDeletedWhenTheSnackbarCloses() {
        val picker = picker()
        page(picker, 1)
        val list = recycler(picker.window.decorView, R.id.message_group_search_recycler)
        waitUntil("groups") { list.findViewHolderForAdapterPosition(0) != null }
        val helper = (0 until list.itemDecorationCount).map { list.getItemDecorationAt(it) }.filterIsInstance<ItemTouchHelper>().single()
        val swipe = ItemTouchHelper::class.java.getDeclaredField("mCallback").apply { isAccessible = true }.get(helper) as ItemTouchHelper.Callback
        swipe.onSwiped(list.findViewHolderForAdapterPosition(0)!!, ItemTouchHelper.LEFT)
        assertEquals(0, list.adapter!!.itemCount)
        waitUntil("deleted on the server") { backend.store.find("messaging_groups", "1") == null }
    }

    @Test
    fun MSG_9_onCallTabTicksTheGroupsUsers() {
        val picker = picker()
        page(picker, 2)
        tick(picker, R.id.message_on_call_group_search_recycler, R.id.dh_mes_group_checkbox, "Neurology on call")
        assertEquals(listOf("102", "105"), done(picker, "extra_recipients"))
    }

    /** MSG-10 with MSG-11: a new group from the groups tab, its user picked, saved, then messaged. */
    @Test
    fun MSG_10_newGroupCreatedAndChosen() {
        val picker = picker()
        page(picker, 1)
        waitUntil("groups") { recycler(picker.window.decorView, R.id.message_group_search_recycler).adapter?.itemCount == 1 }
        picker.findViewById<android.view.View>(R.id.mes_group_add_button).performClick()
        waitUntil("name dialog") { ShadowDialog.getLatestDialog()?.isShowing == true }
        val nameDialog = ShadowDialog.getLatestDialog() as AlertDialog
        nameDialog.findViewById<EditText>(R.id.dh_mes_group_dialog_et_name)!!.setText("Night shift")
        nameDialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        val toDetail = shadowOf(picker).nextStartedActivityForResult

        val detail = launch(DhMessageGroupDetailActivity::class.java, toDetail.intent).get()
        detail.findViewById<android.view.View>(R.id.mes_group_detail_add_user).performClick()
        val toUsers = shadowOf(detail).nextStartedActivityForResult
        val users = launch(DhMessageUserSearchActivity::class.java, toUsers.intent).get()
        tick(users, R.id.message_user_search_recycler, R.id.dh_mes_search_user_checkbox, "Priya Ramanathan")
        shadowOf(users).clickMenuItem(R.id.dh_message_menu_search_users_complete)
        shadowOf(detail).receiveResult(toUsers.intent, Activity.RESULT_OK, shadowOf(users).resultIntent)
        waitUntil("member") { recycler(detail.window.decorView, R.id.mes_group_detail_recycler).adapter?.itemCount == 1 }
        shadowOf(detail).clickMenuItem(R.id.dh_mes_save_group)
        waitUntil("saved") { detail.isFinishing }
        val saved = stored("messaging_groups", "name", "Night shift").single()
        assertEquals("101", saved.get("user_id").asString)
        assertEquals(listOf("103"), saved.getAsJsonArray("users").map { it.asString })

        shadowOf(picker).receiveResult(toDetail.intent, Activity.RESULT_OK, Intent())
        tick(picker, R.id.message_group_search_recycler, R.id.dh_mes_group_checkbox, "Night shift")
        assertEquals(listOf("103"), done(picker, "extra_recipients"))
    }
}

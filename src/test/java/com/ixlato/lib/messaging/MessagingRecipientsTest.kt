/*
 * Tests the add-recipients picker reached from compose, with its Users, My groups and On call
 * tabs, and the group screens it opens. The picker helper switches messaging to professional,
 * opens compose from the inbox, taps whichever add-recipients button is shown, checks the three
 * tab titles and moves to the requested page. picker also stores the compose screen in a field,
 * which done later uses to confirm the picker and read the chips back. picker must therefore run
 * first in each test. Results are checked both as chips and in the backend store.
 */
package com.ixlato.lib.messaging

import android.app.Activity
import android.content.DialogInterface
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.ixlato.lib.component.widget.DhSearchView
import com.ixlato.lib.messaging.ui.addrecipient.DhMessageActivityAddRecipients
import com.ixlato.lib.messaging.ui.addrecipient.users.DhMessageUserSearchActivity
import com.ixlato.lib.messaging.ui.compose.DhMessageComposeActivity
import com.ixlato.lib.messaging.ui.groupdetail.DhMessageGroupDetailActivity
import com.ixlato.physicians.app.StartTestSupport
import com.ixlato.physicians.app.StartTestApplication
import com.ixlato.physicians.app.StartTestSupport.next
import com.ixlato.physicians.app.StartTestSupport.waitUntil
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog

/**
 * The add-recipients picker and what it opens (MSG-6..11), reached from compose where messaging is
 * "professional" (professional mail hides the picker's buttons).
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = StartTestApplication::class)
class MessagingRecipientsTest : MessagingTestBase() {

    /**
     * Set by picker and used by done and by the send in MSG_10; because it is lateinit, calling
     * done before picker throws.
     */
    private lateinit var compose: DhMessageComposeActivity

    /** Inbox, new message, then the compose screen's add-recipients button. */
    private fun picker(page: Int = 0): DhMessageActivityAddRecipients {
        professional()
        val inbox = inbox()
        inbox.findViewById<View>(R.id.messagesThreadsFab).performClick()
        compose = next(inbox, DhMessageComposeActivity::class.java)
        waitUntil("the compose form") { compose.findViewById<View>(R.id.message_list_edit_message)?.isShown == true }
        // The add button exists in a collapsed and an expanded form. The first of the two that is
        // shown is clicked, and first throws if neither is shown.
        listOf(R.id.message_btn_add_recipients_collapsed, R.id.message_btn_add_recipients_expanded)
            .map { compose.findViewById<View>(it) }.first { it.isShown }.performClick()
        val picker = next(compose, DhMessageActivityAddRecipients::class.java)
        val pager = picker.findViewById<ViewPager>(R.id.dh_activity_pager_view_pager)
        // The tabs come from the server, so the test waits until the pager has three pages before
        // checking their titles.
        waitUntil("the tabs") { pager.adapter?.count == 3 }
        assertEquals(listOf("Users", "My groups", "On call"), (0 until 3).map { pager.adapter!!.getPageTitle(it).toString() })
        // Page 0 is Users, 1 is My groups and 2 is On call; false switches pages without a smooth
        // scroll.
        pager.setCurrentItem(page, false)
        return picker
    }

    /** Done on a picker: the recipients compose then shows as chips. */
    private fun done(picker: Activity): List<String> {
        // The chip texts are sorted so the order in which recipients were added does not matter.
        shadowOf(picker).clickMenuItem(R.id.dh_message_menu_search_users_complete)
        returnTo(compose, picker)
        return rows(compose, R.id.message_recipient_chip_recycler).sorted()
    }

    @Test
    fun MSG_6_tabsFromTheServerAndDoneReturnsTheChosen() {
        val picker = picker()
        tapRow(picker, R.id.message_user_search_recycler, "Tobias Lindqvist", R.id.dh_mes_search_user_checkbox)
        assertEquals(listOf("Tobias Lindqvist"), done(picker))
    }

    @Test
    fun MSG_7_usersTabSearch() {
        val picker = picker()
        // The Users tab must list four users before the search narrows them to one.
        waitUntil("the users") { rows(picker, R.id.message_user_search_recycler).size == 4 }
        type(picker.findViewById<DhSearchView>(R.id.message_user_search_bar).editText, "priya")
        waitUntil("the search") { rows(picker, R.id.message_user_search_recycler) == listOf("Priya Ramanathan") }
        tapRow(picker, R.id.message_user_search_recycler, "Priya Ramanathan", R.id.dh_mes_search_user_checkbox)
        assertEquals(listOf("Priya Ramanathan"), done(picker))
    }

    @Test
    fun MSG_8_groupTickedForItsUsersAndSwipedAway() {
        val picker = picker(1)
        // Ticking the group selects its two members before the group is swiped away.
        tapRow(picker, R.id.message_group_search_recycler, "Cardiology team", R.id.dh_mes_group_checkbox)
        val list = picker.findViewById<RecyclerView>(R.id.message_group_search_recycler)
        // Expects exactly one ItemTouchHelper among the list's decorations, otherwise single
        // throws. Its private mCallback is read by reflection and called with a left swipe in
        // place of a touch gesture.
        val helper = (0 until list.itemDecorationCount).map { list.getItemDecorationAt(it) }.filterIsInstance<ItemTouchHelper>().single()
        val swipe = ItemTouchHelper::class.java.getDeclaredField("mCallback").apply { isAccessible = true }.get(helper) as ItemTouchHelper.Callback
        swipe.onSwiped(list.findViewHolderForAdapterPosition(0)!!, ItemTouchHelper.LEFT)
        // The group leaves the list at once, but the server delete only follows after the undo
        // period.
        assertEquals(0, list.adapter!!.itemCount)
        StartTestSupport.idleFor(4000) // the undo snackbar times out
        waitUntil("deleted on the server") { backend.store.find("messaging_groups", "1") == null }
        // The members ticked through the group stay chosen after the group itself is deleted.
        assertEquals(listOf("Priya Ramanathan", "Tobias Lindqvist"), done(picker))
    }

    @Test
    fun MSG_9_onCallTabTicksTheGroupsUsers() {
        val picker = picker(2)
        // Ticking the on-call group selects both of its users.
        tapRow(picker, R.id.message_on_call_group_search_recycler, "Neurology on call", R.id.dh_mes_group_checkbox)
        assertEquals(listOf("Elena Vasquez", "Tobias Lindqvist"), done(picker))
    }

    /** MSG-10 with MSG-11: a new group, its user picked, saved, chosen in the picker and messaged. */
    @Test
    fun MSG_10_groupCreatedAndMessaged() {
        val picker = picker(1)
        // The one seeded group must be listed before a new one is added.
        waitUntil("the groups") { rows(picker, R.id.message_group_search_recycler).size == 1 }
        picker.findViewById<View>(R.id.mes_group_add_button).performClick()
        waitUntil("the name dialog") { ShadowDialog.getLatestDialog()?.isShowing == true }
        val nameDialog = ShadowDialog.getLatestDialog() as AlertDialog
        nameDialog.findViewById<EditText>(R.id.dh_mes_group_dialog_et_name)!!.setText("Night shift")
        // Confirming the name dialog opens the detail screen for the new group.
        nameDialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        val detail = next(picker, DhMessageGroupDetailActivity::class.java)

        // A member is added through the user search screen, which uses the same done menu item as
        // the picker.
        detail.findViewById<View>(R.id.mes_group_detail_add_user).performClick()
        val users = next(detail, DhMessageUserSearchActivity::class.java)
        tapRow(users, R.id.message_user_search_recycler, "Priya Ramanathan", R.id.dh_mes_search_user_checkbox)
        shadowOf(users).clickMenuItem(R.id.dh_message_menu_search_users_complete)
        returnTo(detail, users)
        waitUntil("the member") { rows(detail, R.id.mes_group_detail_recycler).size == 1 }
        // Saving returns to the picker, and the stored group must hold user id 103 alone.
        shadowOf(detail).clickMenuItem(R.id.dh_mes_save_group)
        returnTo(picker, detail)
        assertEquals(listOf("103"), stored("messaging_groups", "name", "Night shift").single().getAsJsonArray("users").map { it.asString })

        // Ticking the new group selects its only member, so the sent message goes to 103 alone.
        tapRow(picker, R.id.message_group_search_recycler, "Night shift", R.id.dh_mes_group_checkbox)
        assertEquals(listOf("Priya Ramanathan"), done(picker))
        compose.findViewById<TextView>(R.id.message_subject).text = "Night shift"
        send(compose, "Handover at 19:00.")
        waitUntil("sent") { compose.isFinishing }
        assertEquals("103", stored("messaging_messages", "message", "Handover at 19:00.").single()
            .getAsJsonArray("recipients").single().asString)
    }
}

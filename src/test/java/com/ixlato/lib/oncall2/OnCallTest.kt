/*
 * Drives the on-call screens against the test backend, starting from the homescreen of user 101.
 * Each test finds content by the text of RecyclerView rows and waits for it, because the lists
 * fill only after their data arrives. A test then checks one of two things: the intent a tap
 * started, read from the screen's shadow, or the state of the backend's store. Some tests change
 * that store directly and then watch the screen react. The store is reset before each test, and
 * screens and the global Koin context are closed after it.
 */
package com.ixlato.lib.oncall2

import android.app.Activity
import android.content.Intent
import android.widget.Button
import androidx.appcompat.widget.SwitchCompat
import androidx.recyclerview.widget.RecyclerView
import com.ixlato.lib.component.widget.DhSearchView
import com.ixlato.lib.messaging.model.IDhSender
import com.ixlato.lib.messaging.ui.compose.DhMessageComposeActivity
import com.ixlato.lib.oncall2.OnCallHarness.home
import com.ixlato.lib.oncall2.OnCallHarness.open
import com.ixlato.lib.oncall2.OnCallHarness.tapRow
import com.ixlato.lib.oncall2.ui.group.OnCallGroupActivity
import com.ixlato.lib.oncall2.ui.my.OnCallMyActivity
import com.ixlato.lib.oncall2.ui.who.OnCallWhoIsActivity
import com.ixlato.lib.pdfviewer.ui.DhPdfViewerActivity
import com.ixlato.physician.directory.ui.itemdetail.DirDetailType
import com.ixlato.physician.directory.ui.itemdetail.DirectoryDetailActivity
import com.ixlato.physicians.app.PhysiciansMainActivity
import com.ixlato.physicians.app.StartTestApplication
import com.ixlato.physicians.app.StartTestScreens.rows
import com.ixlato.physicians.app.StartTestSupport
import com.ixlato.physicians.app.StartTestSupport.backend
import com.ixlato.physicians.app.StartTestSupport.next
import com.ixlato.physicians.app.StartTestSupport.shown
import com.ixlato.physicians.app.StartTestSupport.waitUntil
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = StartTestApplication::class)
class OnCallTest {

    /**
     * Every test starts from the backend's reset store, because the tests below change it
     * directly: they flip active flags, remove a membership and revoke a token.
     */
    @Before
    fun setUp() = backend.reset()

    @After
    fun tearDown() {
        // Screens are closed before stopKoin, so they go while the context they may resolve from
        // is still running.
        StartTestSupport.closeAll()
        stopKoin()
    }

    /** Whom a compose screen was opened for: user ids, or "dir:" and the directory id of people without one. */
    private fun recipients(compose: Intent) = compose.getParcelableArrayListExtra<IDhSender>("extra_recipients")!!
        .map { if (it.hasUserId()) it.id else "dir:" + it.directoryId }

    /**
     * Finds user 101's membership row for one group. The has("user_id") check skips rows that have
     * no user id before reading that field. first throws if no row matches, so member("1") cannot
     * be looked up again once ONC_3 has removed it.
     */
    private fun member(group: String) = backend.store.list("oncall_members").map { it.asJsonObject }
        .first { it.get("group_id").asString == group && it.has("user_id") && it.get("user_id").asString == "101" }

    private fun whoIsOnCall(): Pair<OnCallWhoIsActivity, RecyclerView> {
        // Opens the list through the homescreen button labelled "Who's On Call".
        val who = open(home(), "Who's On Call", OnCallWhoIsActivity::class.java)
        val recycler = who.findViewById<RecyclerView>(R.id.dh_on_call_who_recycler)
        // The count of four is what ONC_1 relies on to know that the unfiltered list is complete
        // before it compares the list in order.
        waitUntil("the groups") { rows(recycler).size == 4 }
        return who to recycler
    }

    @Test
    fun ONC_1_whoIsOnCallListAndSearch() {
        val (who, recycler) = whoIsOnCall()
        // Without a search only these four rows are shown. "Cardiology - Cath Lab" appears only
        // among the search results below.
        assertEquals(listOf("Cardiology", "Neurology", "Pediatrics", "Orthopedics"), rows(recycler))

        who.findViewById<DhSearchView>(R.id.dh_on_call_who_search_view).editText.setText("cardio")
        waitUntil("the search results") { rows(recycler) == listOf("Cardiology", "Cardiology - Cath Lab") }

        // tapRow matches on containment, so "Cath Lab" picks the subgroup and not plain
        // "Cardiology".
        tapRow(recycler, "Cath Lab")
        val group = next(who, OnCallGroupActivity::class.java)
        // The group's description is one of its rows, so its presence shows that the Cath Lab
        // group itself was loaded.
        waitUntil("the group") { rows(group.findViewById(R.id.dh_on_call_group_recycler)).contains("After-hours cath lab activation.") }
    }

    @Test
    fun ONC_2_groupShowsWhoIsOnCallAndCallsOrMessagesThem() {
        val (who, groups) = whoIsOnCall()
        // In the unfiltered list only one row contains "Cardiology", so this opens the top-level
        // group.
        tapRow(groups, "Cardiology")
        val group = next(who, OnCallGroupActivity::class.java)
        val recycler = group.findViewById<RecyclerView>(R.id.dh_on_call_group_recycler)
        // The people load after the group's header rows, so the wait is on a person's row.
        waitUntil("the group") { rows(recycler).any { it.contains("Ada Nwosu") } }
        val shown = rows(recycler)
        assertTrue(shown.toString(), shown.containsAll(listOf("Call schedule", "Cardiology - Cath Lab", "Users 2 active",
            "Maren Okafor", "Ada Nwosu", "Tobias Lindqvist")))
        // admins are listed only when nobody is available
        assertFalse(shown.any { it.contains("Samuel") })

        // a person with a directory entry opens it; one without is messaged directly
        tapRow(recycler, "Ada Nwosu")
        // nextStartedActivity takes the intent off Robolectric's queue, so each tap below reads
        // only the intent it caused.
        val entry = shadowOf(group).nextStartedActivity
        assertEquals(DirectoryDetailActivity::class.java.name, entry.component!!.className)
        // Ada Nwosu opens directory entry "4". The same id appears as the "dir:4" recipient when
        // all users are messaged below.
        assertEquals("4", entry.getParcelableExtra<DirDetailType.DirectoryItemType>("detail_type")!!.id)
        tapRow(recycler, "Tobias Lindqvist")
        val direct = shadowOf(group).nextStartedActivity
        assertEquals(DhMessageComposeActivity::class.java.name, direct.component!!.className)
        // Tobias Lindqvist has a user id, so he is addressed as user "102" rather than by a
        // directory id.
        assertEquals(listOf("102"), recipients(direct))
        assertTrue(direct.getStringExtra("extra_subject")!!.startsWith("Cardiology, "))

        // "Message users" reaches everyone on call
        group.findViewById<Button>(R.id.dh_on_call_group_btn_message).performClick()
        // peek waits without consuming, because the users to message are loaded before the compose
        // screen starts. The intent is taken off the queue on the next line. The list comparison
        // is order-sensitive.
        waitUntil("the users to message") { shadowOf(group).peekNextStartedActivity() != null }
        assertEquals(listOf("101", "dir:4"), recipients(shadowOf(group).nextStartedActivity))

        // the schedule opens in the PDF viewer
        tapRow(recycler, "Call schedule")
        val pdf = shadowOf(group).nextStartedActivity
        assertEquals(DhPdfViewerActivity::class.java.name, pdf.component!!.className)
        // The schedule's path is the backend's base URL followed by the page path.
        assertEquals(backend.url() + "pages/cardiology_schedule", pdf.getStringExtra("extra_path"))
    }

    @Test
    fun groupWithNobodyOnCallListsAndMessagesTheAdmin() {
        // The group screen is launched straight from its intent, so the test has to log in itself
        // instead of going through home().
        StartTestSupport.loginAs("101")
        val intent = OnCallGroupActivity.getLaunchIntent(StartTestSupport.context, "4", "Pediatrics")
        val group = StartTestSupport.launch(OnCallGroupActivity::class.java, intent)
        val recycler = group.findViewById<RecyclerView>(R.id.dh_on_call_group_recycler)
        // Group "4" has nobody available, so the rows are awaited until the admin appears instead
        // of the people on call.
        waitUntil("the group") { rows(recycler).any { it.contains("Priya") } }
        assertTrue(rows(recycler).contains("Admins"))
        val message = group.findViewById<Button>(R.id.dh_on_call_group_btn_message)
        // With no one on call, the message button's label changes to address the admin.
        assertEquals("Message admin", message.text.toString())
        message.performClick()
        waitUntil("the admins to message") { shadowOf(group).peekNextStartedActivity() != null }
        assertEquals(listOf("103"), recipients(shadowOf(group).nextStartedActivity))
    }

    @Test
    fun ONC_3_myOnCallToggleIsSavedAndRevertsOnError() {
        // The four rows are awaited before switchOf is used.
        val my = open(home(), "My On Call Status", OnCallMyActivity::class.java)
        val recycler = my.findViewById<RecyclerView>(R.id.dh_on_call_my_recycler)
        waitUntil("my groups") { rows(recycler).size == 4 }
        assertEquals("Orthopedics Off", rows(recycler)[3])

        // getChildAt indexes the children that are laid out, which matches the order of
        // rows(recycler) only while all four rows are on screen from the top.
        fun switchOf(row: Int) = recycler.getChildAt(row).findViewById<SwitchCompat>(R.id.dh_on_call_my_switch_status)
        switchOf(3).performClick()
        // Both the store and the row text are awaited: group "5" is the Orthopedics row at index
        // 3, and its active flag must turn true.
        waitUntil("the switch to be saved") { member("5").get("active").asBoolean && rows(recycler)[3] == "Orthopedics On" }
        // After a status has been saved, the screen sets RESULT_OK for whoever opened it.
        assertEquals(Activity.RESULT_OK, shadowOf(my).resultCode)

        // the server refuses (no longer a member): the switch goes back
        backend.store.list("oncall_members").remove(member("1"))
        // Row 1 is Cardiology, which starts out on. With group "1"'s membership gone, the save
        // fails, and the switch is expected to end up checked again.
        switchOf(1).performClick()
        waitUntil("the switch to go back") { switchOf(1).isChecked }
        assertEquals("Cardiology On", rows(recycler)[1])
    }

    @Test
    fun ONC_4_statusTileShowsTheStatusAgainOnEachReturnHome() {
        // The token loginAs returns is kept so that it can be revoked later in the test.
        val token = StartTestSupport.loginAs("101")
        // The activity is built through a controller rather than launched, so the test can drive
        // pause and resume itself.
        val home = Robolectric.buildActivity(PhysiciansMainActivity::class.java).setup()
        // Both Cardiology groups are active at first, so the tile names both of them.
        waitUntil("the status on the tile") { shown(home.get(), "On call: Cardiology, Cardiology - Cath Lab") != null }

        // Changing the stored flag alone does not update the tile. The pause and resume that
        // follow make it show the new status.
        member("1").addProperty("active", false)
        home.pause().resume()
        waitUntil("the new status") { shown(home.get(), "On call: Cardiology - Cath Lab") != null }

        // the server refuses
        backend.revokeToken(token)
        // Once the token is revoked, the next refresh on resume is refused and the tile shows
        // "Offline".
        home.pause().resume()
        waitUntil("offline") { shown(home.get(), "Offline") != null }
        // the tile listens for status events process-wide until its screen goes
        home.pause().stop().destroy()
    }
}

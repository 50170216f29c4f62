package com.ixlato.lib.oncall2

import android.app.Activity
import android.app.Application
import android.view.View
import android.widget.Button
import android.widget.TextView
import androidx.appcompat.widget.SwitchCompat
import androidx.recyclerview.widget.RecyclerView
import com.ixlato.lib.component.widget.DhSearchView
import com.ixlato.lib.oncall2.OnCallHarness.rows
import com.ixlato.lib.oncall2.OnCallHarness.tapRow
import com.ixlato.lib.oncall2.OnCallHarness.waitFor
import com.ixlato.lib.oncall2.ui.group.OnCallGroupActivity
import com.ixlato.lib.oncall2.ui.my.OnCallMyActivity
import com.ixlato.lib.oncall2.ui.status.OnCallStatusBottomButton
import com.ixlato.lib.oncall2.ui.who.OnCallWhoIsActivity
import org.greenrobot.eventbus.EventBus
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
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import stubs.backend.Backend

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class OnCallTest {

    private lateinit var backend: Backend

    @Before
    fun setUp() {
        backend = OnCallHarness.start()
    }

    @After
    fun tearDown() {
        backend.stop()
        stopKoin()
    }

    private fun member(group: String, user: String) = backend.store.list("oncall_members").map { it.asJsonObject }
        .first { it.get("group_id").asString == group && it.has("user_id") && it.get("user_id").asString == user }

    @Test
    fun ONC_1_whoIsOnCallListAndSearch() {
        val activity = Robolectric.buildActivity(OnCallWhoIsActivity::class.java).setup().get()
        val recycler = activity.findViewById<RecyclerView>(R.id.dh_on_call_who_recycler)
        waitFor("groups") { rows(recycler).size == 4 }
        assertEquals(listOf("Cardiology", "Neurology", "Pediatrics", "Orthopedics"), rows(recycler))

        activity.findViewById<DhSearchView>(R.id.dh_on_call_who_search_view).editText.setText("cardio")
        waitFor("search results") { rows(recycler) == listOf("Cardiology", "Cardiology - Cath Lab") }

        tapRow(recycler, "Cath Lab")
        val next = shadowOf(activity).nextStartedActivity
        assertEquals(OnCallGroupActivity::class.java.name, next.component!!.className)
        assertEquals("2", next.getStringExtra("extra_group_id"))
    }

    @Test
    fun ONC_2_groupShowsWhoIsOnCallAndCallsOrMessagesThem() {
        val intent = OnCallGroupActivity.getLaunchIntent(RuntimeEnvironment.getApplication(), "1", "Cardiology")
        val activity = Robolectric.buildActivity(OnCallGroupActivity::class.java, intent).setup().get()
        val recycler = activity.findViewById<RecyclerView>(R.id.dh_on_call_group_recycler)
        waitFor("group") { rows(recycler).any { it.contains("Ada Nwosu") } }
        val shown = rows(recycler)
        assertTrue(shown.toString(), shown.containsAll(listOf("Call schedule", "Cardiology - Cath Lab", "Users 2 active",
            "Maren Okafor", "Ada Nwosu", "Tobias Lindqvist")))
        // admins are listed only when nobody is available
        assertFalse(shown.any { it.contains("Samuel") })

        // a person with a directory entry opens it; one without is messaged directly
        tapRow(recycler, "Ada Nwosu")
        assertEquals("4", shadowOf(activity).nextStartedActivity.getStringExtra("id"))
        tapRow(recycler, "Tobias Lindqvist")
        val direct = shadowOf(activity).nextStartedActivity
        assertEquals(OnCallHarness.MESSAGING, direct.action)
        assertEquals(listOf("102"), direct.getStringArrayListExtra("ids"))
        assertTrue(direct.getStringExtra("title")!!.startsWith("Cardiology, "))

        // "Message users" reaches everyone on call
        val button = activity.findViewById<Button>(R.id.dh_on_call_group_btn_message)
        assertEquals("Message users", button.text.toString())
        button.performClick()
        waitFor("users to message") { shadowOf(activity).peekNextStartedActivity() != null }
        assertEquals(listOf("101", null), shadowOf(activity).nextStartedActivity.getStringArrayListExtra("ids"))
    }

    @Test
    fun groupWithNobodyOnCallMessagesTheAdmin() {
        val intent = OnCallGroupActivity.getLaunchIntent(RuntimeEnvironment.getApplication(), "4", "Pediatrics")
        val activity = Robolectric.buildActivity(OnCallGroupActivity::class.java, intent).setup().get()
        val recycler = activity.findViewById<RecyclerView>(R.id.dh_on_call_group_recycler)
        waitFor("group") { rows(recycler).any { it.contains("Priya") } }
        assertTrue(rows(recycler).contains("Admins"))
        val button = activity.findViewById<Button>(R.id.dh_on_call_group_btn_message)
        assertEquals("Message admin", button.text.toString())
        button.performClick()
        waitFor("admins to message") { shadowOf(activity).peekNextStartedActivity() != null }
        assertEquals(listOf("103"), shadowOf(activity).nextStartedActivity.getStringArrayListExtra("ids"))
    }

    @Test
    fun ONC_3_myOnCallToggleIsSavedAndRevertsOnError() {
        val controller = Robolectric.buildActivity(OnCallMyActivity::class.java).setup()
        val activity = controller.get()
        val recycler = activity.findViewById<RecyclerView>(R.id.dh_on_call_my_recycler)
        waitFor("my groups") { rows(recycler).size == 4 }
        assertEquals("Orthopedics Off", rows(recycler)[3])

        fun switchOf(row: Int) = recycler.getChildAt(row).findViewById<SwitchCompat>(R.id.dh_on_call_my_switch_status)
        switchOf(3).performClick()
        waitFor("saved") { member("5", "101").get("active").asBoolean && rows(recycler)[3] == "Orthopedics On" }
        assertEquals(Activity.RESULT_OK, shadowOf(activity).resultCode)

        // the server refuses (no longer a member): the switch goes back
        backend.store.list("oncall_members").remove(member("1", "101"))
        switchOf(1).performClick()
        waitFor("reverted") { switchOf(1).isChecked }
        assertEquals("Cardiology On", rows(recycler)[1])
    }

    @Test
    fun statusTileShowsOfflineWhenTheServerRefuses() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val tile = OnCallStatusBottomButton(activity)
        activity.setContentView(tile)
        val status = tile.findViewById<TextView>(R.id.dh_on_call_status_tv_status)
        waitFor("status") { status.text.toString() == "On call: Cardiology, Cardiology - Cath Lab" }

        OnCallHarness.token = null
        EventBus.getDefault().post(OnCallStatusBottomButton.UpdateStatusEvent())
        waitFor("offline") { status.text.toString() == "Offline" }
        activity.setContentView(View(activity))
    }
}

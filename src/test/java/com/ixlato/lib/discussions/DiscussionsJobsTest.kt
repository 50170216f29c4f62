package com.ixlato.lib.discussions

import android.app.Application
import android.content.DialogInterface
import android.os.Bundle
import android.os.Looper
import android.widget.Button
import android.widget.EditText
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import com.ixlato.lib.content3.ContentHarness
import com.ixlato.lib.content3.ContentHarness.rows
import com.ixlato.lib.content3.ContentHarness.tapRow
import com.ixlato.lib.content3.ContentHarness.waitFor
import com.ixlato.lib.discussions.ui.DiscussionsCreateNewActivity
import com.ixlato.lib.discussions.ui.DiscussionsDetailActivity
import com.ixlato.lib.discussions.ui.DiscussionsListActivity
import org.junit.After
import org.junit.Assert.assertEquals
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
import org.robolectric.shadows.ShadowDialog
import stubs.backend.Backend

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class DiscussionsJobsTest {

    private lateinit var backend: Backend

    @Before
    fun setUp() {
        backend = ContentHarness.start()
        DhDiscussionsSingleton.init(DhDiscussionsSingleton.Builder())
    }

    @After
    fun tearDown() {
        backend.stop()
        stopKoin()
    }

    private fun forums() = backend.store.list("forums").map { it.asJsonObject }

    @Test
    fun DIS_1_topicsListedAndSearched() {
        val activity = Robolectric.buildActivity(DiscussionsListActivity::class.java).setup().get()
        val recycler = activity.findViewById<RecyclerView>(R.id.dh_dis_topics_recycler_view)
        waitFor("topics") { rows(recycler).size == 3 }
        assertTrue(rows(recycler)[0], rows(recycler)[0].contains("Sepsis screening in the ED"))
        assertTrue(rows(recycler).any { it.startsWith("1 Anticoagulation") })

        val search = activity.findViewById<EditText>(R.id.dh_dis_topics_search)
        search.setText("ho")   // too short: the full list stays
        waitFor("full list") { rows(recycler).size == 3 }
        search.setText("handover")
        waitFor("search") { rows(recycler).size == 1 }
        assertTrue(rows(recycler)[0].contains("Night shift handover template"))

        tapRow(recycler, "handover")
        val next = shadowOf(activity).nextStartedActivity
        assertEquals(DiscussionsDetailActivity::class.java.name, next.component!!.className)
    }

    @Test
    fun DIS_2_DIS_3_topicDetailAndComment() {
        val controller = Robolectric.buildActivity(DiscussionsDetailActivity::class.java,
            DiscussionsDetailActivity.getLaunchIntent(RuntimeEnvironment.getApplication(), "1", "Anticoagulation")).setup()
        val activity = controller.get()
        val recycler = activity.findViewById<RecyclerView>(R.id.discussion_detail_recycler_view)
        waitFor("detail") { rows(recycler).any { it.contains("Maren Okafor") } }
        tapRow(recycler, "Show comments")
        waitFor("replies") { rows(recycler).any { it.contains("48 hours") } }

        // an empty comment is refused before anything is sent
        activity.findViewById<Button>(R.id.post_comment).performClick()
        confirm()
        assertEquals(2, forums().count { it.get("subject").asString.startsWith("Anticoagulation") })

        activity.findViewById<EditText>(R.id.comment).setText("Check the creatinine clearance first.")
        activity.findViewById<Button>(R.id.post_comment).performClick()
        confirm()
        waitFor("reply stored") { forums().any { it.get("content").asString == "Check the creatinine clearance first." } }
        val reply = forums().first { it.get("content").asString == "Check the creatinine clearance first." }
        assertEquals("1", reply.get("parent_id").asString)
        assertEquals("101", reply.get("user_id").asString)

        // the loaded topic, author included, survives recreation
        val state = Bundle()
        controller.saveInstanceState(state)
        val restored = Robolectric.buildActivity(DiscussionsDetailActivity::class.java, activity.intent).setup(state).get()
        val again = restored.findViewById<RecyclerView>(R.id.discussion_detail_recycler_view)
        waitFor("restored") { rows(again).any { it.contains("Maren Okafor") } }
    }

    @Test
    fun DIS_4_createTopic() {
        val activity = Robolectric.buildActivity(DiscussionsCreateNewActivity::class.java).setup().get()
        activity.findViewById<Button>(R.id.dh_dis_create_post).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(4, forums().size)   // no title: nothing posted

        activity.findViewById<EditText>(R.id.topic_title).setText("Vancomycin dosing")
        activity.findViewById<EditText>(R.id.topic_content).setText("Trough or AUC?")
        activity.findViewById<Button>(R.id.dh_dis_create_post).performClick()
        waitFor("posted") { activity.isFinishing }
        val topic = forums().first { it.get("subject").asString == "Vancomycin dosing" }
        assertEquals("Trough or AUC?", topic.get("content").asString)
        assertEquals("101", topic.get("user_id").asString)
    }

    private fun confirm() {
        shadowOf(Looper.getMainLooper()).idle()
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        shadowOf(Looper.getMainLooper()).idle()
    }
}

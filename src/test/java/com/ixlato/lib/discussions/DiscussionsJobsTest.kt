/*
 * Runs the discussions screens under Robolectric from the homescreen. The tests cover the topic
 * list and its search, a topic's detail with media, replies and comments, creating a topic with an
 * attachment picked from the media library, leaving the create screen while its post is pending,
 * and restoring screens from saved state. Each test resets the backend and ends by closing screens
 * and stopping Koin. Whatever must reach the backend is checked in its "forums" store, which holds
 * topics and replies as JSON objects, four of them before anything is posted.
 */
package com.ixlato.lib.discussions

import android.content.DialogInterface
import android.os.Bundle
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import androidx.test.platform.app.InstrumentationRegistry
import com.ixlato.lib.content3.FromHome.rows
import com.ixlato.lib.content3.FromHome.tapHomeButton
import com.ixlato.lib.content3.FromHome.tapRow
import com.ixlato.lib.discussions.ui.DiscussionsCreateNewActivity
import com.ixlato.lib.discussions.ui.DiscussionsDetailActivity
import com.ixlato.lib.discussions.ui.DiscussionsListActivity
import com.ixlato.lib.medialibrary.views.detail.DhMediaLibDetailActivity
import com.ixlato.lib.medialibrary.views.grid.DhMediaGridActivity
import com.ixlato.physicians.app.StartTestApplication
import com.ixlato.physicians.app.StartTestSupport
import com.ixlato.physicians.app.StartTestScreens.waitTicking
import com.ixlato.physicians.app.StartTestSupport.backend
import com.ixlato.physicians.app.StartTestSupport.controllerOf
import com.ixlato.physicians.app.StartTestSupport.next
import com.ixlato.physicians.app.StartTestSupport.pause
import com.ixlato.physicians.app.StartTestSupport.views
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import io.reactivex.plugins.RxJavaPlugins
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog

/** DIS-*: the discussions from the homescreen button "Discussions", against the backend stand-in. */
@RunWith(RobolectricTestRunner::class)
@Config(application = StartTestApplication::class)
class DiscussionsJobsTest {

    @Before
    fun setUp() = backend.reset()

    @After
    fun tearDown() {
        StartTestSupport.closeAll()
        stopKoin()
    }

    /**
     * Reads every forum record, topics and replies alike, fresh on each call, so counts and
     * lookups include posts made since the last call.
     */
    private fun forums() = backend.store.list("forums").map { it.asJsonObject }

    /**
     * Opens the topic list from the homescreen and waits until it shows exactly three rows, the
     * full list.
     */
    private fun topics(): Pair<DiscussionsListActivity, RecyclerView> {
        val list = next(tapHomeButton("Discussions"), DiscussionsListActivity::class.java)
        val recycler = list.findViewById<RecyclerView>(R.id.dh_dis_topics_recycler_view)
        waitTicking("the topics") { rows(recycler).size == 3 }
        return list to recycler
    }

    /** Attaches "Discharge checklist" from the media library, as the screen's attach button picks it. */
    private fun attachDischargeChecklist(screen: android.app.Activity) {
        // The attachments container acts as the attach button and starts the media library grid.
        screen.findViewById<android.view.View>(R.id.attachments_container).performClick()
        val library = next(screen, DhMediaGridActivity::class.java)
        val grid = library.findViewById<RecyclerView>(R.id.media_library_recycler_view)
        waitTicking("the media library") { rows(grid).any { it.contains("Discharge checklist") } }
        // Tapping the row picks the file, and the done action, found by id among the window's
        // views, ends the pick.
        tapRow(grid, "Discharge checklist")
        views(library.window.decorView).first { it.id == R.id.dh_media_menu_add_done }.performClick()
        // Robolectric passes no results between activities by itself, so the library's result code
        // and intent are handed to the screen as the answer to the library's intent.
        shadowOf(screen).receiveResult(library.intent, shadowOf(library).resultCode, shadowOf(library).resultIntent)
    }

    private fun confirm() {
        // The short pauses let the confirmation dialog appear and then let its positive action
        // run.
        pause(50)
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        pause(50)
    }

    @Test
    fun DIS_1_topicsListedAndSearched() {
        val (list, recycler) = topics()
        // The newest topic comes first, and one row's joined text begins with "1" ahead of the
        // title "Anticoagulation".
        assertTrue(rows(recycler)[0], rows(recycler)[0].contains("Sepsis screening in the ED"))
        assertTrue(rows(recycler).toString(), rows(recycler).any { it.startsWith("1 Anticoagulation") })

        val search = list.findViewById<EditText>(R.id.dh_dis_topics_search)
        search.setText("ho")   // too short: the full list stays
        pause(300)
        assertEquals(3, rows(recycler).size)
        // A longer query does filter, and the wait ends when exactly one row is left.
        search.setText("handover")
        waitTicking("the search") { rows(recycler).size == 1 }
        assertTrue(rows(recycler)[0].contains("Night shift handover template"))

        // Tapping the single filtered row opens that topic's detail.
        tapRow(recycler, "handover")
        val detail = next(list, DiscussionsDetailActivity::class.java)
        val body = detail.findViewById<RecyclerView>(R.id.discussion_detail_recycler_view)
        waitTicking("the topic") { rows(body).any { it.contains("Sharing the template") } }
    }

    @Test
    fun DIS_2_DIS_3_topicDetailMediaAndComment() {
        val (list, topics) = topics()
        tapRow(topics, "Anticoagulation")
        val detail = next(list, DiscussionsDetailActivity::class.java)
        val recycler = detail.findViewById<RecyclerView>(R.id.discussion_detail_recycler_view)
        // Waits until the topic's author name appears, which marks the topic as loaded.
        waitTicking("the topic") { rows(recycler).any { it.contains("Maren Okafor") } }
        // The "Show comments" row expands the replies, and the wait ends when a reply's text
        // shows.
        tapRow(recycler, "Show comments")
        waitTicking("the replies") { rows(recycler).any { it.contains("48 hours") } }

        // the topic's picture opens in the media viewer
        (views(recycler).first { it.id == R.id.dh_dis_media_container && it.isShown } as ViewGroup).getChildAt(0).performClick()
        // The check goes by the class name of the next activity the detail screen started.
        assertEquals(DhMediaLibDetailActivity::class.java.name, shadowOf(detail).nextStartedActivity.component!!.className)

        // an empty comment is refused before anything is sent
        val before = forums().size
        // The empty comment is posted and confirmed like a real one, so the check below covers the
        // whole path.
        detail.findViewById<Button>(R.id.post_comment).performClick()
        confirm()
        pause(300)
        // The store size is unchanged, so nothing was posted.
        assertEquals(before, forums().size)

        // a reply with an attachment picked from the media library
        attachDischargeChecklist(detail)
        detail.findViewById<EditText>(R.id.comment).setText("Check the creatinine clearance first.")
        detail.findViewById<Button>(R.id.post_comment).performClick()
        confirm()
        // The post is asynchronous, so the test polls the store until the reply's text appears.
        waitTicking("the reply stored") { forums().any { it.get("content").asString == "Check the creatinine clearance first." } }
        val reply = forums().first { it.get("content").asString == "Check the creatinine clearance first." }
        // The reply is stored under parent_id "1" and user "101", the user FromHome logs in.
        assertEquals("1", reply.get("parent_id").asString)
        assertEquals("101", reply.get("user_id").asString)
        // The reply carries exactly one media entry, whose url ends with the picked file's path.
        assertTrue(reply.toString(), reply.getAsJsonArray("media").single().asJsonObject.get("url").asString.endsWith("media/discharge-checklist.pdf"))
        waitTicking("the reply shown") { rows(recycler).any { it.contains("creatinine clearance") } }

        // the loaded topic, author included, survives the screen being recreated
        val state = Bundle()
        // The live detail screen's state is saved, and a new screen is built from the same intent
        // and restored from that state.
        InstrumentationRegistry.getInstrumentation().callActivityOnSaveInstanceState(detail, state)
        val restored = Robolectric.buildActivity(DiscussionsDetailActivity::class.java, detail.intent).setup(state)
        val again = restored.get().findViewById<RecyclerView>(R.id.discussion_detail_recycler_view)
        waitTicking("the restored topic") { rows(again).any { it.contains("Maren Okafor") } }
        // The rebuilt screen was made directly with Robolectric, so the test itself pauses, stops
        // and destroys it.
        restored.pause().stop().destroy()
    }

    @Test
    fun DIS_4_createTopic() {
        val (list, _) = topics()
        // The new-topic button on the list starts the create screen.
        list.findViewById<android.view.View>(R.id.dh_dis_topics_new).performClick()
        val create = next(list, DiscussionsCreateNewActivity::class.java)

        create.findViewById<Button>(R.id.dh_dis_create_post).performClick()
        pause(300)
        assertEquals(4, forums().size)   // no title: nothing posted

        create.findViewById<EditText>(R.id.topic_title).setText("Vancomycin dosing")
        create.findViewById<EditText>(R.id.topic_content).setText("Trough or AUC?")
        // A title, a body and one attachment are set before posting.
        attachDischargeChecklist(create)
        create.findViewById<Button>(R.id.dh_dis_create_post).performClick()
        // The create screen finishes once the post has been answered, so its finishing marks the
        // topic as stored.
        waitTicking("the topic posted") { create.isFinishing }
        val topic = forums().first { it.get("subject").asString == "Vancomycin dosing" }
        assertEquals("Trough or AUC?", topic.get("content").asString)
        assertEquals("101", topic.get("user_id").asString)
        // The new topic carries exactly one media entry, whose url ends with the picked file's
        // path.
        assertTrue(topic.toString(), topic.getAsJsonArray("media").single().asJsonObject.get("url").asString.endsWith("media/discharge-checklist.pdf"))
    }

    @Test
    fun DIS_4_screenClosedBeforeThePostIsAnswered() {
        val (list, _) = topics()
        list.findViewById<android.view.View>(R.id.dh_dis_topics_new).performClick()
        val create = next(list, DiscussionsCreateNewActivity::class.java)
        val errors = mutableListOf<Throwable>()
        RxJavaPlugins.setErrorHandler { errors.add(it) }   // what would end the app on a device
        try {
            create.findViewById<EditText>(R.id.topic_title).setText("Vancomycin dosing")
            create.findViewById<Button>(R.id.dh_dis_create_post).performClick()
            controllerOf(create).pause().stop().destroy()   // the user leaves before the answer comes
            // Two seconds give the pending post time to be answered after the screen is gone.
            pause(2000)
            // No error reached RxJava's global handler while the answer came in.
            assertEquals(emptyList<Throwable>(), errors)
        } finally {
            // Resetting the handler in finally keeps the collecting handler from reaching later
            // tests, even when the assertion fails.
            RxJavaPlugins.setErrorHandler(null)
        }
    }

    @Test
    fun DIS_4_attachmentSurvivesTheScreenBeingRecreated() {
        val (list, _) = topics()
        list.findViewById<android.view.View>(R.id.dh_dis_topics_new).performClick()
        val create = next(list, DiscussionsCreateNewActivity::class.java)
        attachDischargeChecklist(create)

        // the screen is recreated (e.g. turned) after the pick: the attachment is still posted
        val state = Bundle()
        InstrumentationRegistry.getInstrumentation().callActivityOnSaveInstanceState(create, state)
        // A fresh create screen is built from the same intent and restored from the saved state,
        // with the pick made before the save.
        val restored = Robolectric.buildActivity(DiscussionsCreateNewActivity::class.java, create.intent).setup(state)
        val again = restored.get()
        // Only a title is set on the restored screen, so the attachment can only come from the
        // restored state.
        again.findViewById<EditText>(R.id.topic_title).setText("Heparin bridging")
        again.findViewById<Button>(R.id.dh_dis_create_post).performClick()
        waitTicking("the topic posted") { again.isFinishing }
        val topic = forums().first { it.get("subject").asString == "Heparin bridging" }
        // The ?. chain turns a missing media array or url into a failed assertion rather than a
        // NullPointerException.
        assertTrue(topic.toString(), topic.getAsJsonArray("media")?.single()?.asJsonObject?.get("url")?.asString?.endsWith("media/discharge-checklist.pdf") == true)
        // The rebuilt screen was made directly with Robolectric, so the test itself takes it down.
        restored.pause().stop().destroy()
    }
}

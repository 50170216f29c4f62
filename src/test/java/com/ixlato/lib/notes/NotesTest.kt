package com.ixlato.lib.notes

import android.app.Activity
import android.app.Application
import android.content.DialogInterface
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.widget.EditText
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.JsonObject
import com.ixlato.lib.notes.model.DhNote
import com.ixlato.lib.notes.ui.detail.DhNotesDetailActivity
import com.ixlato.lib.notes.ui.detail.DhNotesDetailController
import com.ixlato.lib.notes.ui.list.DhNotesActivity
import com.ixlato.lib.oncall2.OnCallHarness
import com.ixlato.lib.oncall2.OnCallHarness.rows
import com.ixlato.lib.oncall2.OnCallHarness.tapRow
import com.ixlato.lib.oncall2.OnCallHarness.waitFor
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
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
import java.io.File
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class NotesTest {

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

    private fun notes(): List<JsonObject> = backend.store.list("notes").map { it.asJsonObject }

    private fun note(id: String) = notes().firstOrNull { it.get("id").asString == id }

    private fun openEditor(id: String?): DhNotesDetailActivity {
        val app = RuntimeEnvironment.getApplication()
        val intent = if (id == null) DhNotesDetailActivity.getLaunchIntentCreate(app)
        else DhNotesDetailActivity.getLaunchIntentEdit(app, DhNote(null, null, id, null, null))
        val activity = Robolectric.buildActivity(DhNotesDetailActivity::class.java, intent).setup().get()
        waitFor("the note") { activity.findViewById<View>(R.id.dh_notes_detail_view_root).visibility == View.VISIBLE }
        return activity
    }

    private fun type(activity: Activity, id: Int, text: String) {
        activity.findViewById<EditText>(id).setText(text)
        shadowOf(Looper.getMainLooper()).idle()
    }

    private fun save(activity: Activity) = shadowOf(activity).clickMenuItem(R.id.dh_menu_detail_menu_save)

    @Test
    fun NOTE_1_notesListedOpenedAndSwipedAway() {
        val activity = Robolectric.buildActivity(DhNotesActivity::class.java).setup().get()
        val recycler = activity.findViewById<RecyclerView>(R.id.dh_notes_recycler)
        waitFor("notes") { rows(recycler).size == 2 }
        assertEquals("Follow up Call back Mr. Reyes' daughter about the echo results.", rows(recycler)[0])

        tapRow(recycler, "Cath lab codes")
        val edit = shadowOf(activity).nextStartedActivity
        assertEquals("1", edit.getParcelableExtra<DhNote>("extra_note")!!.getId())
        activity.findViewById<View>(R.id.dh_notes_fab).performClick()
        assertNull(shadowOf(activity).nextStartedActivity.getParcelableExtra<DhNote>("extra_note"))

        // swipe the first row away; once the undo snackbar is gone the note is deleted on the server
        swipe(recycler, recycler.getChildAt(0))
        waitFor("row removed") { rows(recycler) == listOf("Cath lab codes Door 4417, supply room 2290.") }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5))
        waitFor("deleted") { note("2") == null }
        waitFor("reloaded") { rows(recycler).size == 1 }
    }

    private fun swipe(recycler: RecyclerView, row: View) {
        val y = row.top + row.height / 2f
        val start = SystemClock.uptimeMillis()
        fun send(action: Int, x: Float, at: Long) {
            val event = MotionEvent.obtain(start, start + at, action, x, y, 0)
            recycler.dispatchTouchEvent(event)
            event.recycle()
        }
        send(MotionEvent.ACTION_DOWN, 10f, 0)
        for (i in 1..10) send(MotionEvent.ACTION_MOVE, 10f + i * 100f, i * 10L)
        send(MotionEvent.ACTION_UP, 1010f, 110)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
    }

    @Test
    fun NOTE_2_noteCreated() {
        val activity = openEditor(null)
        type(activity, R.id.dh_notes_detail_et_title, "Parking")
        type(activity, R.id.dh_notes_detail_et_body, "Level 3 is for night staff.")
        save(activity)
        waitFor("saved") { activity.isFinishing }
        assertEquals(Activity.RESULT_OK, shadowOf(activity).resultCode)
        val saved = notes().last()
        assertEquals("Parking", saved.get("title").asString)
        assertEquals("Level 3 is for night staff.", saved.get("body").asString)
        assertEquals("101", saved.get("user_id").asString)
    }

    @Test
    fun emptyNoteIsRefused() {
        val activity = openEditor(null)
        type(activity, R.id.dh_notes_detail_et_body, "No title")
        save(activity)
        assertEquals("Enter a title", activity.findViewById<EditText>(R.id.dh_notes_detail_et_title).error.toString())
        type(activity, R.id.dh_notes_detail_et_title, "Title only")
        type(activity, R.id.dh_notes_detail_et_body, "  ")
        save(activity)
        assertEquals("Enter a note or add an image", activity.findViewById<EditText>(R.id.dh_notes_detail_et_body).error.toString())
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        assertEquals(3, notes().size)
    }

    @Test
    fun NOTE_2_noteEditedWithAnImage() {
        val activity = openEditor("1")
        assertEquals("Door 4417, supply room 2290.", activity.findViewById<EditText>(R.id.dh_notes_detail_et_body).text.toString())
        type(activity, R.id.dh_notes_detail_et_title, "Cath lab door codes")
        // the gallery hands back a picture (the image helper's callback)
        val picture = File.createTempFile("badge", ".png").apply { writeBytes(byteArrayOf(1, 2, 3)) }
        (activity.router.backstack[0].controller() as DhNotesDetailController).onImageSelectionCompleted(picture)
        save(activity)
        waitFor("saved") { activity.isFinishing }
        val saved = note("1")!!
        assertEquals("Cath lab door codes", saved.get("title").asString)
        assertTrue(saved.get("media").asString, saved.get("media").asString.startsWith(backend.url() + "files/"))
    }

    @Test
    fun NOTE_2_noteDeleted() {
        val activity = openEditor("2")
        activity.findViewById<View>(R.id.dh_notes_detail_btn_delete).performClick()
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        waitFor("deleted") { activity.isFinishing }
        assertNull(note("2"))
        assertEquals(2, notes().size)
    }
}

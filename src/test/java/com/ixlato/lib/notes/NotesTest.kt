/*
 * Runs the notes feature against a reset backend, through the homescreen list and through the
 * editor launched directly, and checks both the screens and the stored "notes" records. notesList
 * opens the list from home and waits for its rows. editor logs in as 101 and launches the detail
 * screen in create or edit mode. type and save act as the user does, and later moves the clock so
 * delayed main-thread work runs. Stored notes are read back with notes and note after waitUntil
 * has seen the screen finish or the store change.
 */
package com.ixlato.lib.notes

import android.Manifest
import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.PackageManager
import android.os.SystemClock
import android.provider.MediaStore
import android.view.MotionEvent
import android.view.View
import android.widget.EditText
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.JsonObject
import com.ixlato.lib.imageviewer.DhImageViewerActivity
import com.ixlato.lib.notes.model.DhNote
import com.ixlato.lib.notes.ui.detail.DhNotesDetailActivity
import com.ixlato.lib.notes.ui.detail.DhNotesDetailController
import com.ixlato.lib.notes.ui.list.DhNotesActivity
import com.ixlato.lib.oncall2.OnCallHarness.home
import com.ixlato.lib.oncall2.OnCallHarness.later
import com.ixlato.lib.oncall2.OnCallHarness.open
import com.ixlato.lib.oncall2.OnCallHarness.tapRow
import com.ixlato.physicians.app.StartTestApplication
import com.ixlato.physicians.app.StartTestScreens.rows
import com.ixlato.physicians.app.StartTestSupport
import com.ixlato.physicians.app.StartTestSupport.backend
import com.ixlato.physicians.app.StartTestSupport.context
import com.ixlato.physicians.app.StartTestSupport.next
import com.ixlato.physicians.app.StartTestSupport.waitUntil
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import java.awt.image.BufferedImage
import java.io.File
import javax.imageio.ImageIO

@RunWith(RobolectricTestRunner::class)
@Config(application = StartTestApplication::class)
class NotesTest {

    @Before
    fun setUp() = backend.reset()

    @After
    fun tearDown() {
        StartTestSupport.closeAll()
        stopKoin()
    }

    private fun notes(): List<JsonObject> = backend.store.list("notes").map { it.asJsonObject }

    /**
     * Returns null when no stored note has that id, which is how the tests check a deletion.
     */
    private fun note(id: String) = notes().firstOrNull { it.get("id").asString == id }

    private fun text(activity: Activity, id: Int) = activity.findViewById<EditText>(id)

    /** Types into the field; the editor takes the text on the main thread. */
    private fun type(activity: Activity, id: Int, value: String) {
        text(activity, id).setText(value)
        // Runs pending main-thread work so the editor has taken the text before the next step.
        later(0)
    }

    private fun save(activity: Activity) = shadowOf(activity).clickMenuItem(R.id.dh_menu_detail_menu_save)

    /** The list of the homescreen button "Notes". */
    private fun notesList(): Pair<DhNotesActivity, RecyclerView> {
        val list = open(home(), "Notes", DhNotesActivity::class.java)
        val recycler = list.findViewById<RecyclerView>(R.id.dh_notes_recycler)
        // the list asks for the notes once the (empty) search box has settled
        later(1000)
        // The reset store gives this list two rows.
        waitUntil("the notes") { rows(recycler).size == 2 }
        return list to recycler
    }

    /** The editor as the list opens it: empty for a new note, else loaded. */
    private fun editor(id: String?): DhNotesDetailActivity {
        // Logs in as 101 before the launch, so a note created here is saved with user_id 101, as
        // newNoteIsCreated checks.
        StartTestSupport.loginAs("101")
        val intent = if (id == null) DhNotesDetailActivity.getLaunchIntentCreate(context)
        else DhNotesDetailActivity.getLaunchIntentEdit(context, DhNote(null, null, id, null, null))
        val editor = StartTestSupport.launch(DhNotesDetailActivity::class.java, intent)
        waitUntil("the note") { editor.findViewById<View>(R.id.dh_notes_detail_view_root).visibility == View.VISIBLE }
        return editor
    }

    @Test
    fun NOTE_1_notesListedOpenedAndSwipedAway() {
        val (list, recycler) = notesList()
        // A row's text is the title and body joined by a space, as rows reads each row.
        assertEquals("Follow up Call back Mr. Reyes' daughter about the echo results.", rows(recycler)[0])

        tapRow(recycler, "Cath lab codes")
        val editor = next(list, DhNotesDetailActivity::class.java)
        waitUntil("the note") { text(editor, R.id.dh_notes_detail_et_body).text.toString() == "Door 4417, supply room 2290." }
        list.findViewById<View>(R.id.dh_notes_fab).performClick()
        // The add button starts the editor with no note extra, which is create mode.
        assertNull(shadowOf(list).nextStartedActivity.getParcelableExtra<DhNote>("extra_note"))

        // swipe the first row away; once the undo snackbar is gone the note is deleted on the server
        swipe(recycler, recycler.getChildAt(0))
        waitUntil("the row to go") { rows(recycler) == listOf("Cath lab codes Door 4417, supply room 2290.") }
        // Moving the clock on lets the undo snackbar time out; only after that is note "2" deleted
        // on the server.
        later(5000)
        waitUntil("the note to be deleted") { note("2") == null }
    }

    private fun swipe(recycler: RecyclerView, row: View) {
        // The gesture runs across the row's vertical middle so every event stays inside the row.
        val y = row.top + row.height / 2f
        val start = SystemClock.uptimeMillis()
        fun send(action: Int, x: Float, at: Long) {
            // Every event shares the same down time, so the recycler reads them as one stroke.
            val event = MotionEvent.obtain(start, start + at, action, x, y, 0)
            recycler.dispatchTouchEvent(event)
            event.recycle()
        }
        send(MotionEvent.ACTION_DOWN, 10f, 0)
        // Ten moves, each 100 px further and 10 ms later, carry x from 10 to 1010 over 100 ms; the
        // up at 110 ms ends the swipe there.
        for (i in 1..10) send(MotionEvent.ACTION_MOVE, 10f + i * 100f, i * 10L)
        send(MotionEvent.ACTION_UP, 1010f, 110)
        // Gives the swipe and its follow-up work a second to run.
        later(1000)
    }

    @Test
    fun NOTE_2_noteEditedWithAPhoto() {
        val (list, recycler) = notesList()
        tapRow(recycler, "Cath lab codes")
        val editor = next(list, DhNotesDetailActivity::class.java)
        waitUntil("the note") { text(editor, R.id.dh_notes_detail_et_title).text.toString() == "Cath lab codes" }
        type(editor, R.id.dh_notes_detail_et_title, "Cath lab door codes")

        // the user takes a photo: the device has a camera, storage was allowed, the camera app saves it
        shadowOf(context.packageManager).setSystemFeature(PackageManager.FEATURE_CAMERA, true)
        shadowOf(editor.application).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE)
        editor.findViewById<View>(R.id.dh_notes_detail_btn_add_attachment).performClick()
        // The attach button starts a camera capture for a result, which is handed back below.
        val camera = shadowOf(editor).nextStartedActivityForResult.intent
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.action)
        val helper = (editor.router.backstack[0].controller() as DhNotesDetailController).imageHelper
        // Writes a 40 by 30 PNG to the file path the controller's image helper expects, as a
        // camera app would before returning.
        ImageIO.write(BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB), "png", File(helper.tempImageFilePath))
        shadowOf(editor).receiveResult(camera, Activity.RESULT_OK, Intent())
        // The attach button is disabled once a photo is attached.
        waitUntil("the photo") { !editor.findViewById<View>(R.id.dh_notes_detail_btn_add_attachment).isEnabled }
        // the photo opens in the image viewer
        editor.findViewById<View>(R.id.dh_notes_detail_iv_attachment).performClick()
        assertEquals(DhImageViewerActivity::class.java.name, shadowOf(editor).nextStartedActivity.component!!.className)

        save(editor)
        waitUntil("the note to be saved") { editor.isFinishing }
        val saved = note("1")!!
        assertEquals("Cath lab door codes", saved.get("title").asString)
        // The saved media is a URL under the backend's files/ path, so the photo was uploaded
        // before the note was saved; the assertion message shows the actual value.
        assertTrue(saved.get("media").asString, saved.get("media").asString.startsWith(backend.url() + "files/"))
    }

    @Test
    fun newNoteIsCreated() {
        val editor = editor(null)
        type(editor, R.id.dh_notes_detail_et_title, "Parking")
        type(editor, R.id.dh_notes_detail_et_body, "Level 3 is for night staff.")
        save(editor)
        // The loading overlay is checked right after save, before the save finishes.
        assertEquals("the loading overlay while it is saved", View.VISIBLE, editor.findViewById<View>(R.id.dh_include_loading).visibility)
        waitUntil("the note to be saved") { editor.isFinishing }
        assertEquals(Activity.RESULT_OK, shadowOf(editor).resultCode)
        val saved = notes().last()
        assertEquals(listOf("Parking", "Level 3 is for night staff.", "101"),
            listOf("title", "body", "user_id").map { saved.get(it).asString })
    }

    @Test
    fun emptyNoteIsRefused() {
        val editor = editor(null)
        type(editor, R.id.dh_notes_detail_et_body, "No title")
        save(editor)
        assertEquals("Enter a title", text(editor, R.id.dh_notes_detail_et_title).error.toString())
        type(editor, R.id.dh_notes_detail_et_title, "Title only")
        // A body of only spaces counts as empty when there is no image.
        type(editor, R.id.dh_notes_detail_et_body, "  ")
        save(editor)
        assertEquals("Enter a note or add an image", text(editor, R.id.dh_notes_detail_et_body).error.toString())
        // After waiting, the store still holds 3 notes, so neither refused save wrote anything.
        later(1000)
        assertEquals(3, notes().size)
    }

    @Test
    fun noteIsDeletedFromTheEditor() {
        val editor = editor("2")
        editor.findViewById<View>(R.id.dh_notes_detail_btn_delete).performClick()
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        waitUntil("the note to be deleted") { editor.isFinishing }
        assertNull(note("2"))
    }
}

/*
 * Runs the lecture flows from the homescreen under Robolectric, reading and checking the records
 * in backend.store. lectures() opens the list and waits for both tabs to load: a schedule with
 * rows and a completed tab with exactly two. page tells the two tabs' lists apart. detailOf,
 * submit, pickDate and confirm drive the detail form and its dialogs, mostly in a fixed order of
 * tap, wait and confirm. The last test writes lecture and form-property models to a Parcel and
 * reads them back.
 */
package com.ixlato.lib.lectures

import android.app.Activity
import android.content.DialogInterface
import android.os.Parcel
import android.view.View
import android.webkit.WebView
import android.widget.Button
import android.widget.DatePicker
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.GsonBuilder
import com.ixlato.lib.content3.FromHome.rows
import com.ixlato.lib.content3.FromHome.tapHomeButton
import com.ixlato.lib.content3.FromHome.tapRow
import com.ixlato.lib.content3.FromHome.texts
import com.ixlato.lib.lectures.api.responses.DhLecturesResponse
import com.ixlato.lib.lectures.models.DhLecture
import com.ixlato.lib.lectures.ui.DhLecturesActivity
import com.ixlato.lib.lectures.ui.detail.DhLecturesDetailActivity
import com.ixlato.lib.lectures.ui.detail.form.LecturesDateInputProperty
import com.ixlato.lib.lectures.ui.detail.form.LecturesDateInputView
import com.ixlato.lib.lectures.ui.detail.form.LecturesTextInputProperty
import com.ixlato.lib.lectures.ui.evaluation.DhLecturesEvalActivity
import com.ixlato.physicians.app.StartTestApplication
import com.ixlato.physicians.app.StartTestSupport
import com.ixlato.physicians.app.StartTestScreens.waitTicking
import com.ixlato.physicians.app.StartTestSupport.backend
import com.ixlato.physicians.app.StartTestSupport.next
import com.ixlato.physicians.app.StartTestSupport.pause
import com.ixlato.physicians.app.StartTestSupport.views
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import com.ixlato.lib.component.R as ComponentR
import com.ixlato.lib.forms.R as FormsR

/** LEC-*: the lectures from the homescreen button "Lectures", against the backend stand-in. */
@RunWith(RobolectricTestRunner::class)
@Config(application = StartTestApplication::class)
class LecturesJobsTest {

    /**
     * Resets the backend before every test, so records created or deleted by one test don't reach
     * another.
     */
    @Before
    fun setUp() = backend.reset()

    /**
     * Closes every activity, then stops Koin so the next test's application can start it again.
     */
    @After
    fun tearDown() {
        StartTestSupport.closeAll()
        stopKoin()
    }

    /**
     * Returns null once the record is gone, which LEC-4 waits for after deleting.
     */
    private fun lecture(id: String) = backend.store.find("lectures", id)

    /** The lectures screen from the homescreen; [schedule] picks the page that offers "attend another". */
    private fun page(lectures: Activity, schedule: Boolean): RecyclerView =
            views(lectures.window.decorView).filterIsInstance<RecyclerView>().filter { it.id == R.id.dh_lecture_list_recycler }.first { rv ->
                val button = (rv.parent.parent as View).findViewById<Button>(R.id.dh_lecture_attend_another_btn)
                (button.visibility == View.VISIBLE) == schedule
            }

    /**
     * Opens the lectures screen from the homescreen.
     */
    private fun lectures(): DhLecturesActivity {
        val lectures = next(tapHomeButton("Lectures"), DhLecturesActivity::class.java)
        // Waits until both tabs are loaded: the schedule has rows and the completed tab has
        // exactly two.
        waitTicking("both tabs") { rows(page(lectures, true)).isNotEmpty() && rows(page(lectures, false)).size == 2 }
        return lectures
    }

    /**
     * Taps the row with this title in the chosen tab, then follows to the detail screen it opens.
     */
    private fun detailOf(lectures: Activity, schedule: Boolean, title: String): DhLecturesDetailActivity {
        tapRow(page(lectures, schedule), title)
        val detail = next(lectures, DhLecturesDetailActivity::class.java)
        // Waits until the title text appears, so the form has loaded before a test reads or edits
        // it.
        waitTicking("the lecture form") { texts(detail).contains(title) }
        return detail
    }

    /**
     * EditTexts in view order. The tests rely on index 0 being the title and index 1 the location.
     */
    private fun fields(activity: Activity) = views(activity.window.decorView).filterIsInstance<EditText>()

    /**
     * Pauses before tapping the form's single positive button and again after it, so answers
     * entered just before reach the form and the tap's work can start.
     */
    private fun submit(activity: Activity) {
        pause(600)
        activity.findViewById<View>(FormsR.id.dh_form_controller_btn_positive_single).performClick()
        pause(200)
    }

    /** Taps the form's time and picks 15 January of [year] in the picker. */
    private fun pickDate(activity: Activity, year: Int) {
        // Opens the picker by tapping the date view's text field. The first descendant of that
        // type is used.
        views(activity.window.decorView).first { it is LecturesDateInputView }.findViewById<View>(R.id.dh_lectures_view_field_tv).performClick()
        // The picker comes up as a dialog, so the test waits for the latest dialog to contain the
        // date picker.
        waitTicking("the date picker") { ShadowDialog.getLatestDialog()?.findViewById<DatePicker>(ComponentR.id.dhDateTimePickerDate) != null }
        val picker = ShadowDialog.getLatestDialog() as AlertDialog
        // DatePicker months start at zero, so 0 is January.
        picker.findViewById<DatePicker>(ComponentR.id.dhDateTimePickerDate)!!.updateDate(year, 0, 15)
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
    }

    /**
     * Taps the positive button of the newest dialog. The cast fails the test if that dialog is not
     * an AlertDialog.
     */
    private fun confirm() {
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
    }

    @Test
    fun LEC_1_scheduleListsUpcomingAndCompletedListsDone() {
        val lectures = lectures()
        val schedule = rows(page(lectures, true))
        assertEquals(schedule.toString(), 1, schedule.size)
        assertTrue(schedule[0].contains("ECG masterclass"))
        // the past lecture that was never completed is no longer on the schedule
        assertFalse(schedule.any { it.contains("Grand rounds") })
        // a completed lecture with no time is listed without crashing
        val completed = rows(page(lectures, false))
        assertTrue(completed.toString(), completed.any { it.contains("Journal club") } && completed.any { it.contains("Sepsis bundle update") })
    }

    @Test
    fun LEC_2_LEC_5_detailThenEvaluationClosesBoth() {
        // Opens the upcoming lecture and checks its location text.
        val detail = detailOf(lectures(), true, "ECG masterclass")
        assertTrue(texts(detail).contains("Room 4.12"))

        // Submitting the detail form opens the evaluation screen.
        submit(detail)
        // Keeps the started intent, so the evaluation's result can later be delivered back to the
        // detail screen.
        val started = shadowOf(detail).peekNextStartedActivity()
        val evaluation = next(detail, DhLecturesEvalActivity::class.java)
        val web = shadowOf(evaluation.findViewById<WebView>(R.id.dh_lectures_eval_webview))
        // The evaluation page is loaded with the lecture's id in its path.
        assertEquals("https://evaluation.physicians.example.org/lectures/2", web.lastLoadedUrl)
        // Only checks that the page request carries a non-empty Authorization header.
        assertTrue(web.lastAdditionalHttpHeaders["Authorization"]!!.isNotEmpty())

        // the evaluation page reports the form done through its bridge
        val bridge = web.getJavascriptInterface("Android")
        // Calls the bridge's onFormFinish by reflection, as the page's script would. isAccessible
        // allows the call even when the bridge class is not public.
        bridge.javaClass.getMethod("onFormFinish").apply { isAccessible = true }.invoke(bridge)
        // The evaluation finishes with RESULT_OK.
        assertEquals(Activity.RESULT_OK, shadowOf(evaluation).resultCode)
        assertTrue(evaluation.isFinishing)
        // Delivering that result to the detail screen makes it finish too, so both screens close.
        shadowOf(detail).receiveResult(started, Activity.RESULT_OK, null)
        assertTrue(detail.isFinishing)
    }

    @Test
    fun LEC_3_attendAnotherLecture() {
        // The "attend another" button sits in the schedule tab's grandparent view.
        val lectures = lectures()
        (page(lectures, true).parent.parent as View).findViewById<Button>(R.id.dh_lecture_attend_another_btn).performClick()
        // A new lecture opens in the same detail activity, with an empty form.
        val create = next(lectures, DhLecturesDetailActivity::class.java)
        // The create form has three text fields.
        waitTicking("the form") { fields(create).size == 3 }

        // nothing filled in: the dialog names the questions to answer
        submit(create)
        // An empty submit brings up a dialog whose message must name both the Title and Time
        // questions. toString turns a missing message into the text "null", so the wait keeps
        // polling.
        waitTicking("the missing answers") {
            val message = (ShadowDialog.getLatestDialog() as? AlertDialog)?.findViewById<TextView>(android.R.id.message)?.text.toString()
            message.contains("Title") && message.contains("Time")
        }
        // Dismisses that dialog before the fields are filled.
        confirm()

        fields(create)[0].setText("Wound care workshop")
        fields(create)[1].setText("Skills lab")
        // The time is required, so it is picked before submitting.
        pickDate(create, 2031)
        submit(create)

        // The create screen finishes only once the lecture is saved.
        waitTicking("the lecture saved") { create.isFinishing }
        // Finds the new record by its title, because its id isn't known in advance.
        val stored = backend.store.list("lectures").map { it.asJsonObject }.first { it.get("title").asString == "Wound care workshop" }
        assertEquals("101", stored.get("user_id").asString)
        assertEquals("Skills lab", stored.get("location").asString)
        // The time is stored as a number and compared against a fixed lower bound.
        assertTrue(stored.get("time").asLong > 1924992000L)
    }

    @Test
    fun LEC_4_editThenDeleteOwnLecture() {
        // "Journal club" is on the completed tab.
        val detail = detailOf(lectures(), false, "Journal club")

        // Editing opens a further detail activity on top of the detail screen.
        shadowOf(detail).clickMenuItem(R.id.dh_lectures_edit_lecture)
        val edit = next(detail, DhLecturesDetailActivity::class.java)
        waitTicking("the edit form") { fields(edit).firstOrNull()?.text.toString() == "Journal club" }
        fields(edit)[0].setText("Journal club: statins")
        pickDate(edit, 2030)   // the lecture has no time yet, and the form requires one
        submit(edit)
        // The edit submit asks for confirmation before saving.
        confirm()
        // Waits for the stored title to change.
        waitTicking("the update stored") { lecture("4")!!.get("title").asString == "Journal club: statins" }
        waitTicking("the edit screen closed") { edit.isFinishing }

        // Opens the edit screen again to reach the delete action, which this test takes from the
        // edit screen's menu.
        shadowOf(detail).clickMenuItem(R.id.dh_lectures_edit_lecture)
        val again = next(detail, DhLecturesDetailActivity::class.java)
        waitTicking("the edit form") { fields(again).isNotEmpty() }
        shadowOf(again).clickMenuItem(R.id.dh_lectures_delete_lecture)
        // Deletion also goes through a confirmation dialog.
        confirm()
        // Record 4 is gone from the store once deleted.
        waitTicking("the lecture deleted") { lecture("4") == null }
    }

    @Test
    fun parcelRoundTripsKeepFields() {
        // Writes, rewinds to position 0 so reading starts at the beginning, reads, then recycles
        // the Parcel.
        fun <T> roundTrip(write: (Parcel) -> Unit, read: (Parcel) -> T): T {
            val p = Parcel.obtain()
            write(p)
            p.setDataPosition(0)
            return read(p).also { p.recycle() }
        }
        // Builds models from records 1 and 4 with fromFormAnswers.
        val models = listOf("1", "4").map { DhLecture.fromFormAnswers(lecture(it)!!) }
        val response = DhLecturesResponse(models)
        val back = roundTrip({ response.writeToParcel(it, 0) }, { DhLecturesResponse.CREATOR.createFromParcel(it) })
        // The list comparison relies on the lecture models' equals.
        assertEquals(response.lectures, back.lectures)

        // Gson reads only fields marked @Expose, the same fields the form properties take from
        // JSON.
        val gson = GsonBuilder().excludeFieldsWithoutExposeAnnotation().create()
        val date = gson.fromJson("""{"date_format":"MM/dd","enabled":true}""", LecturesDateInputProperty::class.java)
        val dateBack = roundTrip({ date.writeToParcel(it, 0) }, { LecturesDateInputProperty.CREATOR.createFromParcel(it) })
        // "date_format" and "enabled" must survive the parcel as androidDateFormat and isEnabled.
        assertEquals("MM/dd", dateBack.androidDateFormat)
        assertTrue(dateBack.isEnabled)

        val text = gson.fromJson("""{"enabled":true,"is_html":true}""", LecturesTextInputProperty::class.java)
        val textBack = roundTrip({ text.writeToParcel(it, 0) }, { LecturesTextInputProperty.CREATOR.createFromParcel(it) })
        assertTrue(textBack.isEnabled)
        // "is_html" survives as isHtml.
        assertTrue(textBack.isHtml)
    }
}

/*
 * Runs form questions end to end from the app's start: each test writes a form definition into the
 * backend's profile settings document, logs in as user 101, opens settings from the home screen,
 * answers by driving real views, dialogs and a picker activity, and reads back what the backend
 * stored in the user's extra_data after Save. The form has to be in the store before the screen
 * opens, so settings() writes it first and only then logs in and launches. saved() presses the
 * positive button once more and waits for the screen to finish before reading the store. Fields
 * are found by question key and labels by id, both by scanning the whole decor tree. FORM_8 alone
 * uses a calculator screen instead of settings.
 */
package com.ixlato.lib.forms

import android.content.DialogInterface
import android.os.SystemClock
import android.view.MotionEvent
import android.widget.Button
import android.widget.CheckBox
import android.widget.EditText
import android.widget.ListView
import android.widget.SeekBar
import android.widget.Spinner
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import com.google.gson.JsonParser
import com.ixlato.lib.calculator2.ui.DhCalculatorActivity
import com.ixlato.lib.forms.ui.DhFormsActivityPicker
import com.ixlato.lib.forms.ui.imageselectors.poop.DhPoopPainSelector
import com.ixlato.lib.forms.views.EntryFormEditTextView
import com.ixlato.lib.profile.ui.ProfileActivity
import com.ixlato.physicians.R
import com.ixlato.physicians.app.PhysiciansMainActivity
import com.ixlato.physicians.app.StartTestApplication
import com.ixlato.physicians.app.StartTestSupport
import com.ixlato.physicians.app.StartTestSupport.backend
import com.ixlato.physicians.app.StartTestSupport.loginAs
import com.ixlato.physicians.app.StartTestSupport.next
import com.ixlato.physicians.app.StartTestSupport.openSettings
import com.ixlato.physicians.app.StartTestSupport.pause
import com.ixlato.physicians.app.StartTestSupport.shown
import com.ixlato.physicians.app.StartTestSupport.tap
import com.ixlato.physicians.app.StartTestSupport.tapHomeButton
import com.ixlato.physicians.app.StartTestSupport.views
import com.ixlato.physicians.app.StartTestSupport.waitUntil
import me.parkerwilliams.stringpicker.StringPicker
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
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog
import java.util.Calendar

/**
 * FORM-* from the app's start: the settings screen (home → drawer → profile row) shows the form the
 * backend serves for settings, here made of the question types under test; Save stores the answers.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = StartTestApplication::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE) // the body map reads the pixels of its regions
class FormsJobsTest {

    /**
     * Each test starts from the backend's initial data, so answers saved by one test never show up
     * in another's extra_data.
     */
    @Before
    fun setUp() = backend.reset()

    @After
    fun tearDown() {
        // Activities close first, then stopKoin clears the global Koin context so the next test's
        // application can set it up again.
        StartTestSupport.closeAll()
        stopKoin()
    }

    /** The settings screen, its form (as the backend serves it) made of [pages]. */
    private fun settings(vararg pages: String): ProfileActivity {
        // Joins the page objects into a JSON array, e.g. two pages become "[{...},{...}]", and
        // stores it as the settings document's entry_form.
        backend.store.doc("profile_settings").add("entry_form", JsonParser.parseString(pages.joinToString(",", "[", "]")))
        loginAs("101")
        return openSettings(StartTestSupport.launch(PhysiciansMainActivity::class.java))
    }

    /**
     * questions is a comma-joined string of question objects without brackets, placed inside the
     * array; rules default to an empty array, i.e. no page jumps.
     */
    private fun page(title: String, questions: String, rules: String = "[]") =
            """{"title":"$title","rules":$rules,"questions":[$questions]}"""

    /**
     * Pauses before and after the click so the page's views and any page change settle; the single
     * positive button moves on a page, or saves on the last one.
     */
    private fun next(settings: ProfileActivity) {
        pause(500)
        settings.findViewById<Button>(R.id.dh_form_controller_btn_positive_single).performClick()
        pause(300)
    }

    /** Save on the last page, then the answer the backend stored under [key]. */
    private fun saved(settings: ProfileActivity, key: String): String? {
        next(settings)
        // isFinishing becomes true once the screen closes after saving, so the store is only read
        // after that.
        waitUntil("the settings to be saved") { settings.isFinishing }
        // Null when extra_data has no such key; asString throws if the stored value is an object
        // or array.
        return backend.store.find("users", "101").getAsJsonObject("extra_data").get(key)?.asString
    }

    /**
     * The first question view with that key; first() throws if none is in the tree, and the
     * EditText is its child with the shared field id.
     */
    private fun field(settings: ProfileActivity, key: String): EditText =
            views(settings.window.decorView).filterIsInstance<EntryFormEditTextView<*>>().first { it.key == key }
                    .findViewById(R.id.dh_question_view_field)

    /**
     * The first label that is shown; the tests that use it have a single question, whose label
     * opens its picker and later shows the answer.
     */
    private fun label(settings: ProfileActivity) =
            views(settings.window.decorView).filterIsInstance<TextView>().first { it.id == R.id.dh_form_tv_label && it.isShown }

    /**
     * Page 0 of FORM_2 and FORM_3: age is required, packs has a rule that shows it only when
     * smoker is Yes, and the page rule sends age 65 or more to page index 2, skipping index 1.
     */
    private val ageForm = page("About you", """
        {"type":"NumberField","key":"age","question":"Age","is_required":true,"editable":true,"properties":{}},
        {"type":"Segmented","key":"smoker","question":"Do you smoke?","editable":true,"properties":{"values":["Yes","No"]}},
        {"type":"TextField","key":"packs","question":"Packs a day","editable":true,"properties":{},
         "rules":[{"rule_set_rules":[{"question_id":"smoker","answer":"Yes","operator":"=="}]}]}""",
            """[{"destination":"2","rule_set_rules":[{"question_id":"age","answer":"65","operator":">="}]}]""")

    @Test
    fun FORM_2_multiPageFormRefusesAnEmptyRequiredAnswer() {
        // Two pages: the shared first page, then a Work page with one optional text question.
        val settings = settings(ageForm, page("Work", """{"type":"TextField","key":"job","question":"Job","editable":true,"properties":{}}"""))

        // the required age is empty: Next stays on the page and says why
        next(settings)
        // Still on page one: its second question is shown, and the empty required age carries the
        // form's required-answer text as its error.
        assertTrue(shown(settings, "Do you smoke?") != null)
        assertEquals(settings.getString(R.string.dh_forms_complete_required_text), field(settings, "age").error?.toString())

        // 30 is below 65, so the page rule is not met and Next goes on to the following page,
        // Work.
        field(settings, "age").setText("30")
        next(settings)
        waitUntil("the second page") { shown(settings, "Job") != null }
        field(settings, "job").setText("Surgeon")
        // Save stores the answers of each visited page: the job from page two and the age from
        // page one.
        assertEquals("Surgeon", saved(settings, "job"))
        assertEquals("30", backend.store.find("users", "101").getAsJsonObject("extra_data").get("age").asString)
    }

    @Test
    fun FORM_3_answersShowQuestionsAndJumpPages() {
        // Three pages, so that meeting the rule on page 0 visibly skips Adult for Senior.
        val settings = settings(ageForm,
                page("Adult", """{"type":"TextField","key":"job","question":"Job","editable":true,"properties":{}}"""),
                page("Senior", """{"type":"TextField","key":"care","question":"Care needs","editable":true,"properties":{}}"""))

        // packs is asked only of smokers
        assertNull(shown(settings, "Packs a day"))
        // Choosing Yes meets the packs question's rule, which makes the question appear.
        tap(settings, "Yes")
        waitUntil("the smokers' question") { shown(settings, "Packs a day") != null }

        // 70 is >= 65: the page after is "Senior", over "Adult"
        field(settings, "age").setText("70")
        next(settings)
        waitUntil("the senior page") { shown(settings, "Care needs") != null }
        // The Adult page was skipped, so its Job question is never shown.
        assertNull(shown(settings, "Job"))
        field(settings, "care").setText("Daily visits")
        assertEquals("Daily visits", saved(settings, "care"))
    }

    @Test
    fun FORM_6_optionPicker() {
        val settings = settings(page("Settings",
                """{"type":"SingleSelectPickerPopup","key":"pain","question":"Pain level","editable":true,"properties":{"values":["Low","High"]}}"""))
        // A tap on the label starts the picker as a separate activity.
        label(settings).performClick()
        val picker = next(settings, DhFormsActivityPicker::class.java)
        val list = picker.findViewById<ListView>(R.id.dh_form_question_view_picker_list)
        // Clicks row 1, which holds High; the picker sets its result and finishes on the click, as
        // the next assert checks.
        list.performItemClick(list.adapter.getView(1, null, list), 1, 1)
        assertTrue(picker.isFinishing)
        // Robolectric does not pass results between activities here, so the picker's result code
        // and data are handed to settings by hand; when no started-for-result intent is recorded,
        // the picker's own intent is used instead.
        shadowOf(settings).receiveResult(shadowOf(settings).nextStartedActivityForResult?.intent ?: picker.intent,
                shadowOf(picker).resultCode, shadowOf(picker).resultIntent)
        // The label shows the picked value only once the result has been applied.
        waitUntil("the pick") { label(settings).text.toString() == "High" }
        assertEquals("High", saved(settings, "pain"))
    }

    @Test
    fun FORM_7_bodyMapRegionsAreAnswered() {
        val settings = settings(page("Settings", """{"type":"ImageSelector","key":"pain_site","question":"Where does it hurt?",
            "editable":true,"properties":{"select_type":"poop_pain","select_title":"Tap the painful areas","unselected_text":"Choose"}}"""))
        // Unlike the picker, the region chooser opens in an AlertDialog within the settings
        // screen.
        label(settings).performClick()
        pause(300)
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        // single() fails the test unless the dialog holds exactly one body map.
        val map = views(dialog.window!!.decorView).filterIsInstance<DhPoopPainSelector>().single()
        // a tap on the lower middle of the body (the rectum region of the chart), in view coordinates
        val point = floatArrayOf(30f, 52f).also { map.imageMatrix.mapPoints(it) }
        // One timestamp serves as both down time and event time; only an ACTION_DOWN is sent, with
        // no ACTION_UP, and the region is chosen from it.
        val now = SystemClock.uptimeMillis()
        map.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, point[0], point[1], 0))
        // Confirming the dialog turns the chosen region's name into both the label text and the
        // answer.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        pause(300)
        assertEquals("rectum", label(settings).text.toString())
        assertEquals("rectum", saved(settings, "pain_site"))
    }

    @Test
    fun FORM_8_numberOutOfRangeIsShownWithItsBound() {
        // This test uses the kidney calculator, not the settings form: its age and weight fields
        // carry the bounds under test.
        loginAs("101")
        val home = StartTestSupport.launch(PhysiciansMainActivity::class.java)
        tapHomeButton(home, "Calculators")
        val calculators = next(home, DhCalculatorActivity::class.java)
        tap(calculators, "Kidney")
        // The calculator's fields appear only after the choice is loaded, so the test waits for
        // any question field.
        waitUntil("the calculator") { views(calculators.window.decorView).any { it is EntryFormEditTextView<*> } }
        val fields = views(calculators.window.decorView).filterIsInstance<EntryFormEditTextView<*>>()
        val age = fields.first { it.key == "age_years" }.findViewById<EditText>(R.id.dh_question_view_field)
        val weight = fields.first { it.key == "body_weight" }.findViewById<EditText>(R.id.dh_question_view_field)

        // Errors appear when focus leaves a field: age set to 130 is checked against its upper
        // bound of 120 once focus moves to weight.
        age.requestFocus()
        age.setText("130")
        weight.requestFocus()
        assertEquals("Enter a number of at most 120.", age.error?.toString())
        // The weight's lower bound is exclusive: the message asks for a number greater than 0, so
        // 0 itself is refused once focus moves back to age.
        weight.setText("0")
        age.requestFocus()
        assertEquals("Enter a number greater than 0.", weight.error?.toString())
    }

    @Test
    fun FORM_9_dateTimeQuestion() {
        val settings = settings(page("Settings",
                """{"type":"DateTimePicker","key":"seen","question":"Seen at","editable":true,"properties":{"android_date_format":"yyyy-MM-dd HH:mm"}}"""))
        label(settings).performClick()
        pause(300)
        // This picker is a DialogFragment, so its AlertDialog is reached through the fragment
        // manager; single() fails unless exactly one is open.
        val dialog = settings.supportFragmentManager.fragments.filterIsInstance<DialogFragment>().single().dialog as AlertDialog
        // Confirming without changing anything keeps the time the picker opened on.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        // the answer is in epoch seconds, within the minute the picker opened on
        val seconds = saved(settings, "seen")!!.toLong()
        // The stored value must be within 120 seconds of now, which leaves room for the test's
        // pauses; a value in milliseconds would be about a thousand times larger and fail.
        assertTrue(Math.abs(Calendar.getInstance().timeInMillis / 1000 - seconds) < 120)
    }

    @Test
    fun FORM_10_durationQuestion() {
        val settings = settings(page("Settings", """{"type":"HoursMinutesEntry","key":"sleep","question":"Sleep","editable":true,"properties":{}}"""))
        label(settings).performClick()
        pause(300)
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        // Two columns, hours first then minutes; values are chosen by displayed text, and indexOf
        // gives -1 when a text is not among them.
        val columns = views(dialog.window!!.decorView).filterIsInstance<StringPicker>()
        columns[0].setCurrent(columns[0].displayedValues.indexOf("7"))
        columns[1].setCurrent(columns[1].displayedValues.indexOf("30"))
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        // 7 h 30 min is stored in seconds: 7 × 3600 + 30 × 60 = 27000.
        assertEquals((7 * 3600 + 30 * 60).toString(), saved(settings, "sleep"))
    }

    @Test
    fun FORM_11_quantityIsConvertedFromTheChosenUnit() {
        // Two units with their own defaults, steps and ranges; the picker opens on lb, the first,
        // and each unit's conversion factor turns its value into the stored number.
        val settings = settings(page("Settings", """{"type":"QuantityPicker","key":"weight","question":"Weight","editable":true,
            "properties":{"selected_unit_key":"weight_unit","quantity_properties":[
              {"unit":"lb","default":"150","interval":"1","min":50,"max":400,"conversion":"0.4536"},
              {"unit":"kg","default":"70","interval":"0.5","min":20,"max":200,"conversion":"1"}]}}"""))
        label(settings).performClick()
        pause(300)
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        // Column 0 holds the whole-number part; only it is set, to 160.
        val whole = views(dialog.window!!.decorView).filterIsInstance<StringPicker>()[0]
        whole.setCurrent(whole.displayedValues.indexOf("160"))
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        pause(300)
        // The label keeps the value in the chosen unit, while the stored answer is the converted
        // one.
        assertEquals("160 lb", label(settings).text.toString())
        // 160 lb at 0.4536 kg a pound
        assertEquals(72.576, saved(settings, "weight")!!.toDouble(), 0.0001)
    }

    @Test
    fun FORM_12_choiceQuestions() {
        val settings = settings(page("Settings", """
            {"type":"Boolean","key":"consent","question":"Consent","editable":true,"properties":{"on_text":"Yes","off_text":"No"}},
            {"type":"DropdownPicker","key":"unit","question":"Unit","editable":true,"properties":{"values":["Ward A","Ward B"],"unselected_text":"Choose a unit"}}"""))
        val root = settings.window.decorView
        // Checks the Boolean question's box, found by its question-view id.
        views(root).filterIsInstance<CheckBox>().first { it.id == R.id.dh_question_view_boolean_check_box }.performClick()
        // Spinner selection is by position, so the index of Ward B is looked up in the adapter
        // rather than fixed; first() throws if no item equals it.
        views(root).filterIsInstance<Spinner>().first().let { spinner ->
            spinner.setSelection((0 until spinner.adapter.count).first { spinner.adapter.getItem(it) == "Ward B" })
        }
        assertEquals("Ward B", saved(settings, "unit"))
        // For the checked Boolean this only requires that some non-empty value was stored.
        assertTrue(backend.store.find("users", "101").getAsJsonObject("extra_data").get("consent").asString.isNotEmpty())
    }

    @Test
    fun FORM_13_sliderAnswersItsPosition() {
        val settings = settings(page("Settings", """{"type":"Slider","key":"pain_score","question":"Pain","editable":true,
            "properties":{"low_scale":"0","high_scale":"4","default":1,"text":["None","Mild","Moderate","Severe","Worst"],
            "colors":["#2E7D32","#F9A825","#C62828"]}}"""))
        // single() fails unless the page has exactly one SeekBar.
        val slider = views(settings.window.decorView).filterIsInstance<SeekBar>().single()
        pause(300)
        // Sets progress directly, as a drag would; the text at that index, Severe, then shows as
        // the label.
        slider.progress = 3
        waitUntil("the label") { shown(settings, "Severe") != null }
        // progress 3 is the fourth position
        assertEquals("4", saved(settings, "pain_score"))
    }

    @Test
    fun FORM_15_displayOnlyItems() {
        val settings = settings(page("Settings", """
            {"type":"QuestionTextOnly","key":"note","question":"Answer what you can.","properties":{}},
            {"type":"PrettyQuestion","key":"intro","question":"Welcome","sub_title":"Before you start","properties":{}},
            {"type":"TextField","key":"pager","question":"Pager","editable":true,"properties":{}}"""))
        // Both display-only items are rendered even though they take no answer.
        assertTrue(shown(settings, "Answer what you can.") != null && shown(settings, "Welcome") != null)
        field(settings, "pager").setText("555-0111")
        // display-only items give no answers
        assertEquals("555-0111", saved(settings, "pager"))
        val extra = backend.store.find("users", "101").getAsJsonObject("extra_data")
        // has() checks presence, so even an empty stored value for either display item would fail
        // this.
        assertTrue(!extra.has("note") && !extra.has("intro"))
    }
}

/*
 * Drives the hypertension calculator under Robolectric from the app's start, and checks its
 * classification data directly. Each test resets the backend first, then closes every activity and
 * stops Koin afterwards, so each one starts a fresh app. openCalculator logs in, opens the
 * calculator through the app link and agrees to the terms. enter then fills the steps in their
 * fixed order: date of birth, sex, height, blood pressure. classify skips the screens: it loads
 * the asset data with Gson, calculates on answers built from dob, and returns the result's string.
 */
package com.ixlato.lib.hypertension

import android.content.ComponentName
import android.content.Intent
import android.content.IntentFilter
import android.net.Uri
import android.widget.Button
import android.widget.EditText
import com.google.gson.Gson
import com.ixlato.lib.applinker.DhAppLinkerShadowActivity
import com.ixlato.lib.component.utils.DhUtils
import com.ixlato.lib.forms.DhFormsImmutableMap
import com.ixlato.lib.forms.views.BaseEntryFormQuestionView
import com.ixlato.lib.forms.views.EntryFormEditTextView
import com.ixlato.lib.hypertension.models.DhHypertensionCalcAnswers
import com.ixlato.lib.hypertension.models.DhHypertensionData
import com.ixlato.lib.hypertension.ui.DhHypertensionActivity
import com.ixlato.physicians.app.StartTestApplication
import com.ixlato.physicians.app.StartTestSupport
import com.ixlato.physicians.app.StartTestSupport.backend
import com.ixlato.physicians.app.StartTestSupport.loginAs
import com.ixlato.physicians.app.StartTestSupport.next
import com.ixlato.physicians.app.StartTestSupport.pause
import com.ixlato.physicians.app.StartTestSupport.shown
import com.ixlato.physicians.app.StartTestSupport.tap
import com.ixlato.physicians.app.StartTestSupport.views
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
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.util.Calendar
import com.ixlato.physicians.R as AppR

/** HTN-1..4 from the app's start: the link <scheme>://hypertension-calculator, its terms, steps and result. */
@RunWith(RobolectricTestRunner::class)
@Config(application = StartTestApplication::class)
class HypertensionTest {

    /**
     * A getter, so each use reads the application of the test that is running now.
     */
    private val app get() = RuntimeEnvironment.getApplication()

    /**
     * Runs before every test, so data stored by one test never reaches the next.
     */
    @Before
    fun setUp() = backend.reset()

    @After
    fun tearDown() {
        // Activities are closed before Koin stops, while their dependencies can still resolve.
        StartTestSupport.closeAll()
        // Ends the Koin context, so the next test's application can start its own without clashing
        // with this one.
        stopKoin()
    }

    /** Seconds since the epoch of the birth date of a child aged [years] and [months]. */
    private fun dob(years: Int, months: Int) = Calendar.getInstance().apply {
        // Steps back from now: dob(7, 0) is seven years and three days ago, and dob(0, 2) is two
        // months and three days ago.
        add(Calendar.YEAR, -years)
        add(Calendar.MONTH, -months)
        // The extra three days keep the age off an exact birthday or month boundary, so a run at
        // any hour gives the same whole years and months.
        add(Calendar.DAY_OF_MONTH, -3)
    }.timeInMillis / 1000

    /**
     * Every answer uses height 120 with the unit "Centimeters". Only age, sex and pressures vary
     * between calls.
     */
    private fun classify(years: Int, months: Int, sex: String, systolic: Int, diastolic: Int, height: String = "120"): String {
        // Loads and parses the asset again on each call, so no state carries over between
        // classifications.
        val data = Gson().fromJson(DhUtils.loadJsonFromAsset(app, "hypertension_calculation_data.json"), DhHypertensionData::class.java)
        // The date of birth goes in as a decimal string of seconds, the same form enter gives the
        // form's date question.
        val result = data.calculate(DhHypertensionCalcAnswers(dob(years, months).toString(), sex, height, "Centimeters", systolic, diastolic))
        // The result carries a string resource id. Comparing resolved text keeps the assertions
        // tied to what the screen shows.
        return app.getString(result.resultText)
    }

    /** The calculator as the app link opens it, its terms agreed to (HTN-1). */
    private fun openCalculator(): DhHypertensionActivity {
        // Logs in as user "101" before the link is followed.
        loginAs("101")
        // Launches the link-handling activity with a VIEW intent, as a tapped link would.
        val link = StartTestSupport.launch(DhAppLinkerShadowActivity::class.java,
                Intent(Intent.ACTION_VIEW, Uri.parse("physicians://hypertension-calculator")))
        // Follows the link activity to the calculator it starts.
        val activity = next(link, DhHypertensionActivity::class.java)
        // The safe call allows for the button not being inflated yet, so the wait keeps polling
        // instead of throwing.
        waitUntil("the terms") { activity.findViewById<Button>(AppR.id.hypertensionTermsBtnAgree)?.isShown == true }
        activity.findViewById<Button>(AppR.id.hypertensionTermsBtnAgree).performClick()
        // The date-of-birth label appears only once the terms are agreed to.
        waitUntil("the first step") { shown(activity, "Patient's date of birth") != null }
        return activity
    }

    /** HTN-2's five steps for a boy of [years] (and two months), 120 cm (the date picker's pick is played by its question view). */
    private fun enter(activity: DhHypertensionActivity, years: Int, systolic: String, diastolic: String) {
        // The same Next button advances every step, so it is looked up once.
        val next = activity.findViewById<Button>(AppR.id.dhHypertensionBtnNext)
        // Finds the text question by its key among all descendants of the window, types into its
        // field, then pauses 500 ms before the next action.
        fun type(key: String, text: String) {
            views(activity.window.decorView).filterIsInstance<EntryFormEditTextView<*>>().first { it.key == key }
                    .findViewById<EditText>(AppR.id.dh_question_view_field).setText(text)
            pause(500)
        }
        // Sets the date of birth through the question view's setAnswer instead of the picker. With
        // dob(years, 2) the child is the given years plus two months and three days. For years = 0
        // that is the too-young case that classify(0, 2, ...) shows.
        views(activity.window.decorView).filterIsInstance<BaseEntryFormQuestionView<*>>().first { it.key == "patients_dob" }
            .setAnswer(DhFormsImmutableMap("patients_dob", dob(years, 2).toString()))
        next.performClick()
        // The sex step is answered by tapping its label.
        tap(activity, "Male")
        pause(500)
        next.performClick()
        // The unit is chosen before the height is typed.
        tap(activity, "Centimeters")
        type("patients_height_value", "120")
        next.performClick()
        // Waits until the systolic field is both present and shown, because typing before the step
        // appears would go to a hidden view.
        waitUntil("the blood pressure step") { views(activity.window.decorView).filterIsInstance<EntryFormEditTextView<*>>().any { it.key == "patients_blood_pressure_systolic" && it.isShown } }
        type("patients_blood_pressure_systolic", systolic)
        type("patients_blood_pressure_diastolic", diastolic)
        // After the last step the calculator shows either a result or, as HTN-3 shows, a further
        // question.
        next.performClick()
    }

    @Test
    fun HTN_1_termsComeFirst() {
        // Repeats openCalculator's steps so the state before agreeing can be checked.
        loginAs("101")
        val link = StartTestSupport.launch(DhAppLinkerShadowActivity::class.java,
                Intent(Intent.ACTION_VIEW, Uri.parse("physicians://hypertension-calculator")))
        val activity = next(link, DhHypertensionActivity::class.java)
        waitUntil("the terms") { activity.findViewById<Button>(AppR.id.hypertensionTermsBtnAgree)?.isShown == true }
        // While the terms are up, the first step must not be visible.
        assertNull(shown(activity, "Patient's date of birth"))
        activity.findViewById<Button>(AppR.id.hypertensionTermsBtnAgree).performClick()
        waitUntil("the calculator") { shown(activity, "Patient's date of birth") != null }
    }

    @Test
    fun HTN_2_childIsClassified() {
        // A seven-year-old boy at 100/60 gives the same normal result that classify(7, 0, "Male",
        // 100, 60) checks.
        val activity = openCalculator()
        enter(activity, 7, "100", "60")
        waitUntil("the result") { shown(activity, app.getString(AppR.string.dhHypertensionNormalBpMsg)) != null }
    }

    @Test
    fun HTN_3_teenagerAtStageOneWithConcernsIsStageTwo() {
        val activity = openCalculator()
        // a 15-year-old: systolic under 120 with diastolic 80-89 is stage 1
        enter(activity, 15, "115", "85")
        waitUntil("the concerns") { shown(activity, app.getString(AppR.string.dhHypertensionConcernQuestion)) != null }
        tap(activity, app.getString(AppR.string.dhHypertensionToggleYes))
        pause(500)
        activity.findViewById<Button>(AppR.id.dhHypertensionBtnNext).performClick()
        waitUntil("the result") { shown(activity, app.getString(AppR.string.dhHypertensionStageTwoMsg)) != null }
        // A stage-2 result offers the DASH diet download.
        assertTrue(activity.findViewById<Button>(AppR.id.dhHypertensionBtnDownloadDashDiet).isShown)
    }

    @Test
    fun HTN_4_resultsAreEmailed() {
        // the device's mail app
        val mail = ComponentName("mail.app", "mail.app.Compose")
        // Registers an activity that accepts ACTION_SEND for text/html, so the email intent can
        // resolve to a target.
        shadowOf(app.packageManager).addActivityIfNotPresent(mail)
        shadowOf(app.packageManager).addIntentFilterForActivity(mail,
                IntentFilter(Intent.ACTION_SEND).apply { addDataType("text/html"); addCategory(Intent.CATEGORY_DEFAULT) })
        val activity = openCalculator()
        // A seven-year-old at 140/60 is stage 2, matching the female case in the classification
        // test.
        enter(activity, 7, "140", "60")
        waitUntil("the result") { shown(activity, app.getString(AppR.string.dhHypertensionStageTwoMsg)) != null }
        assertTrue(shown(activity, app.getString(AppR.string.dhHypertensionCallForUrgentConsultation)) != null)
        assertTrue(shown(activity, app.getString(AppR.string.dhHypertensionDownloadPracticeTools)) != null)

        activity.findViewById<Button>(AppR.id.dhHypertensionBtnEmailResults).performClick()
        // The next started activity carries the mail intent in EXTRA_INTENT, so it is read from
        // there. The !! fails the test if that extra is absent.
        val email = shadowOf(activity).nextStartedActivity.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals(app.getString(AppR.string.dhHypertensionEmailSubject), email.getStringExtra(Intent.EXTRA_SUBJECT))
        val body = email.getCharSequenceExtra(Intent.EXTRA_TEXT).toString()
        // Passing the body as the message prints it if the check fails. It must contain the
        // systolic value and the stage-2 text.
        assertTrue(body, body.contains("140") && body.contains(app.getString(AppR.string.dhHypertensionStageTwoMsg)))

        // a baby under the age limit: no downloads
        tap(activity, app.getString(AppR.string.dhHypertensionStartOver))
        // Waiting for Start over to disappear as well confirms the result screen has cleared, not
        // just that the first label is visible.
        waitUntil("the first step") { shown(activity, "Patient's date of birth") != null && shown(activity, app.getString(AppR.string.dhHypertensionStartOver)) == null }
        // Age zero here means two months and three days, below the infant range, so the result is
        // the too-young message.
        enter(activity, 0, "100", "60")
        waitUntil("the result") { shown(activity, app.getString(AppR.string.dhHypertensionYoungAgeMsg)) != null }
        assertNull(shown(activity, app.getString(AppR.string.dhHypertensionDownloadPracticeTools)))
        assertNull(shown(activity, app.getString(AppR.string.dhHypertensionDownloadDashDiet)))
    }

    @Test
    fun childrenAndTeenagersAreClassifiedByTheirOwnThresholds() {
        // Children are classified by age and sex: the boy at 100/60 is normal, and the girl at
        // 140/60 is stage 2.
        assertEquals(app.getString(AppR.string.dhHypertensionNormalBpMsg), classify(7, 0, "Male", 100, 60))
        assertEquals(app.getString(AppR.string.dhHypertensionStageTwoMsg), classify(7, 0, "Female", 140, 60))
        // teenagers use fixed thresholds
        assertEquals(app.getString(AppR.string.dhHypertensionElevatedBpMsg), classify(15, 0, "Female", 125, 75))
        assertEquals(app.getString(AppR.string.dhHypertensionStageOneMsg), classify(15, 0, "Male", 115, 85))
        assertEquals(app.getString(AppR.string.dhHypertensionNormalBpMsg), classify(15, 0, "Male", 115, 75))
        // infants of 4 to 11 months have their own thresholds; younger ones are too young
        assertEquals(app.getString(AppR.string.dhHypertensionNormalBpMsg), classify(0, 6, "Male", 100, 60))
        // Two months (plus three days) is too young, six months is in range, and 18 years one
        // month is over the age limit.
        assertEquals(app.getString(AppR.string.dhHypertensionYoungAgeMsg), classify(0, 2, "Male", 100, 60))
        assertEquals(app.getString(AppR.string.dhHypertensionOverageMsg), classify(18, 1, "Male", 100, 60))
    }
}

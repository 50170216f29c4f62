package com.ixlato.lib.hypertension

import android.app.Application
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import com.google.android.material.button.MaterialButton
import com.google.gson.Gson
import com.ixlato.lib.component.utils.DhUtils
import com.ixlato.lib.forms.DhFormsImmutableMap
import com.ixlato.lib.forms.all
import com.ixlato.lib.forms.formBuilder
import com.ixlato.lib.forms.idle
import com.ixlato.lib.forms.rxInline
import com.ixlato.lib.forms.rxReset
import com.ixlato.lib.forms.views.BaseEntryFormQuestionView
import com.ixlato.lib.forms.views.EntryFormEditTextView
import com.ixlato.lib.hypertension.models.DhHypertensionCalcAnswers
import com.ixlato.lib.hypertension.models.DhHypertensionData
import com.ixlato.lib.hypertension.ui.DhHypertensionActivity
import com.jakewharton.threetenabp.AndroidThreeTen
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
import org.robolectric.annotation.Config
import java.util.Calendar
import com.ixlato.physicians.R as AppR

/** HTN-1..4: the paediatric blood-pressure calculator, from its terms to its result. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class HypertensionTest {

    private val app get() = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() {
        rxInline()
        AndroidThreeTen.init(app)
        formBuilder()
    }

    @After
    fun tearDown() {
        rxReset()
        stopKoin()
    }

    /** Seconds since the epoch of the birth date of a child aged [years] and [months]. */
    private fun dob(years: Int, months: Int) = Calendar.getInstance().apply {
        add(Calendar.YEAR, -years)
        add(Calendar.MONTH, -months)
        add(Calendar.DAY_OF_MONTH, -3)
    }.timeInMillis / 1000

    private fun classify(years: Int, months: Int, sex: String, systolic: Int, diastolic: Int, height: String = "120"): String {
        val data = Gson().fromJson(DhUtils.loadJsonFromAsset(app, "hypertension_calculation_data.json"), DhHypertensionData::class.java)
        val result = data.calculate(DhHypertensionCalcAnswers(dob(years, months).toString(), sex, height, "Centimeters", systolic, diastolic))
        return app.getString(result.resultText)
    }

    @Test
    fun HTN_1_to_4_stageOneChildWithConcernsIsStageTwo() {
        val activity = Robolectric.buildActivity(DhHypertensionActivity::class.java, DhHypertensionActivity.getLaunchIntent(app))
            .apply { get().setTheme(AppR.style.AppTheme) }.setup().get()
        idle()
        val root = activity.window.decorView
        fun shown(text: String) = root.all<TextView>().any { it.text.toString() == text && it.isShown }
        val next = activity.findViewById<Button>(AppR.id.dhHypertensionBtnNext)
        fun type(key: String, text: String) {
            root.all<EntryFormEditTextView<*>>().first { it.key == key }.findViewById<EditText>(AppR.id.dh_question_view_field).setText(text)
            idle()
        }
        fun tap(label: String) {
            root.all<MaterialButton>().first { it.text.toString() == label && it.isShown }.performClick()
            idle()
        }

        // HTN-1: the terms come first; Agree opens the calculator
        activity.findViewById<Button>(AppR.id.hypertensionTermsBtnAgree).performClick()
        idle()
        assertTrue(shown("Patient's date of birth"))

        // HTN-2: a 7-year-old boy, 120 cm, 115/60 (the date picker's pick is played by its question view)
        root.all<BaseEntryFormQuestionView<*>>().first { it.key == "patients_dob" }
            .setAnswer(DhFormsImmutableMap("patients_dob", dob(7, 2).toString()))
        next.performClick(); idle()
        tap("Male")
        next.performClick(); idle()
        tap("Centimeters")
        type("patients_height_value", "120")
        next.performClick(); idle()
        type("patients_blood_pressure_systolic", "115")
        type("patients_blood_pressure_diastolic", "60")
        next.performClick(); idle()

        // HTN-3: stage 1 asks about concerns; Yes makes it stage 2
        assertTrue(shown(app.getString(AppR.string.dhHypertensionConcernQuestion)))
        tap(app.getString(AppR.string.dhHypertensionToggleYes))
        next.performClick(); idle()

        // HTN-4: the result and its follow-ups
        assertTrue(shown(app.getString(AppR.string.dhHypertensionStageTwoMsg)))
        assertTrue(activity.findViewById<Button>(AppR.id.dhHypertensionBtnDownloadDashDiet).isShown)
    }

    @Test
    fun HTN_2_childAndTeenagerAreClassified() {
        assertEquals(app.getString(AppR.string.dhHypertensionNormalBpMsg), classify(7, 0, "Male", 100, 60))
        assertEquals(app.getString(AppR.string.dhHypertensionStageTwoMsg), classify(7, 0, "Female", 140, 60))
        // teenagers use fixed thresholds
        assertEquals(app.getString(AppR.string.dhHypertensionElevatedBpMsg), classify(15, 0, "Female", 125, 75))
        assertEquals(app.getString(AppR.string.dhHypertensionStageOneMsg), classify(15, 0, "Male", 115, 85))
        assertEquals(app.getString(AppR.string.dhHypertensionNormalBpMsg), classify(15, 0, "Male", 115, 75))
        // infants of 4 to 11 months have their own thresholds; younger ones are too young
        assertEquals(app.getString(AppR.string.dhHypertensionNormalBpMsg), classify(0, 6, "Male", 100, 60))
        assertEquals(app.getString(AppR.string.dhHypertensionYoungAgeMsg), classify(0, 2, "Male", 100, 60))
        assertEquals(app.getString(AppR.string.dhHypertensionOverageMsg), classify(18, 1, "Male", 100, 60))
    }
}

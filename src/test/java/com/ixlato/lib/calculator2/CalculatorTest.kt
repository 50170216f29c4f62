package com.ixlato.lib.calculator2

import android.app.Application
import android.widget.EditText
import android.widget.RadioButton
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.ixlato.lib.api2.DhApi2DefaultInterceptor
import com.ixlato.lib.api2.DhApi2Singleton
import com.ixlato.lib.calculator2.ui.DhCalculatorActivity
import com.ixlato.lib.forms.DhFormBuilderSingleton
import com.ixlato.lib.forms.all
import com.ixlato.lib.forms.idle
import com.ixlato.lib.forms.rxInline
import com.ixlato.lib.forms.rxReset
import com.ixlato.lib.forms.views.EntryFormEditTextView
import okhttp3.ResponseBody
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
import org.robolectric.annotation.Config
import stubs.backend.Backend
import com.ixlato.physicians.R as AppR

/** CALC-1..3: calculator groups from the backend, a group's calculators, and a calculation in JavaScript. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class CalculatorTest {

    private lateinit var backend: Backend

    @Before
    fun setUp() {
        rxInline()
        backend = Backend.start(0)
        val token = backend.issueToken("101")
        DhApi2Singleton.init(DhApi2Singleton.Builder()
            .baseUrl(backend.url())
            .defaultErrorMessage("Something went wrong")
            .globalErrorHandler(object : DhApi2Singleton.GlobalErrorHandler {
                override fun handleGlobalError401(errorBody: ResponseBody?, httpCodeString: String?) = false
                override fun handleGlobalErrorAll(errorBody: ResponseBody?, httpCode: Int, httpCodeString: String?) = false
            })
            .headerInterceptor(object : DhApi2DefaultInterceptor(RuntimeEnvironment.getApplication()) {
                override fun getAuthToken() = token
                override fun getProfileId() = ""
            }))
        // as PhysiciansApplication registers them
        DhFormBuilderSingleton.setSingletonInstance(DhFormBuilderSingleton.Builder()
            .properties(DhCalculator2Singleton.getFormFields()).build())
    }

    @After
    fun tearDown() {
        backend.stop()
        rxReset()
        stopKoin()
    }

    @Test
    fun CALC_1_to_3_groupsCalculatorsAndCalculation() {
        val app = RuntimeEnvironment.getApplication()
        val activity = Robolectric.buildActivity(DhCalculatorActivity::class.java, DhCalculatorActivity.getLaunchIntent(app, "Calculators"))
            .apply { get().setTheme(AppR.style.AppTheme) }.setup().get()
        idle()
        val root = activity.window.decorView
        fun shown(text: String) = root.all<TextView>().any { it.text.toString() == text && it.isShown }
        fun row(text: String) = root.all<RecyclerView>().first { it.isShown }.let { list ->
            (0 until list.childCount).map { list.getChildAt(it) }.first { it.all<TextView>().any { tv -> tv.text.toString() == text } }
        }

        // CALC-1: the groups come from GET calculators
        assertTrue(shown("General"))
        assertTrue(shown("Kidney"))

        // CALC-2: a group of two lists its calculators
        row("General").performClick()
        idle()
        assertTrue(shown("Body mass index"))
        assertTrue(shown("Mean arterial pressure"))
        activity.onBackPressed()
        idle()

        // CALC-3: a group of one opens its calculator; Calculate runs the formula
        row("Kidney").performClick()
        idle()
        fun type(key: String, text: String) {
            root.all<EntryFormEditTextView<*>>().first { it.key == key }.findViewById<EditText>(AppR.id.dh_question_view_field).setText(text)
            idle()
        }
        val result = activity.findViewById<TextView>(AppR.id.calculation_results_tv)
        type("age_years", "60")
        type("body_weight", "72")
        // the required serum creatinine is empty: no result
        activity.findViewById<android.view.View>(AppR.id.calculation_btn_calculate).performClick()
        idle()
        assertFalse(result.isShown)

        type("serum_creatinine", "1.0")
        root.all<RadioButton>().first { it.text == "Female" }.performClick()
        idle()
        activity.findViewById<android.view.View>(AppR.id.calculation_btn_calculate).performClick()
        idle()
        // (140 - 60) * 72 / 72 * 0.85
        assertEquals("68", result.text.toString())
        assertTrue(result.isShown)

        // any edit hides the result
        type("age_years", "61")
        assertFalse(result.isShown)
    }
}

package com.ixlato.physicians.app

import android.view.View
import android.widget.RadioButton
import android.widget.TextView
import com.ixlato.lib.calculator2.ui.DhCalculatorActivity
import com.ixlato.lib.forms.views.EntryFormEditTextView
import com.ixlato.physicians.R
import com.ixlato.physicians.app.StartTestSupport.backend
import com.ixlato.physicians.app.StartTestSupport.loginAs
import com.ixlato.physicians.app.StartTestSupport.next
import com.ixlato.physicians.app.StartTestSupport.pause
import com.ixlato.physicians.app.StartTestSupport.shown
import com.ixlato.physicians.app.StartTestSupport.tap
import com.ixlato.physicians.app.StartTestSupport.tapHomeButton
import com.ixlato.physicians.app.StartTestSupport.views
import com.ixlato.physicians.app.StartTestSupport.waitUntil
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** CALC-1..3 from the app's start: the homescreen button "Calculators", the backend's groups, a calculation. */
@RunWith(RobolectricTestRunner::class)
@Config(application = StartTestApplication::class)
class CalculatorsFromHomeTest {

    @Before
    fun setUp() = backend.reset()

    @After
    fun tearDown() {
        StartTestSupport.closeAll()
        stopKoin()
    }

    private fun openCalculators(): DhCalculatorActivity {
        loginAs("101")
        val home = StartTestSupport.launch(PhysiciansMainActivity::class.java)
        tapHomeButton(home, "Calculators")
        return next(home, DhCalculatorActivity::class.java)
    }

    @Test
    fun CALC_1_homescreenButtonOpensCalculatorGroups() {
        val calculators = openCalculators()
        waitUntil("the calculator groups") { shown(calculators, "Kidney") != null && shown(calculators, "General") != null }
    }

    @Test
    fun CALC_2_groupListsItsCalculators() {
        val calculators = openCalculators()
        tap(calculators, "General")
        waitUntil("the group's calculators") {
            shown(calculators, "Body mass index") != null && shown(calculators, "Mean arterial pressure") != null
        }
        tap(calculators, "Body mass index")
        waitUntil("the calculator") { calculators.findViewById<View>(R.id.calculation_btn_calculate)?.isShown == true }
    }

    @Test
    fun CALC_3_calculatorComputesAndRefusesAnEmptyRequiredField() {
        val calculators = openCalculators()
        // a group of one opens its calculator at once
        tap(calculators, "Kidney")
        waitUntil("the calculator") { calculators.findViewById<View>(R.id.calculation_btn_calculate)?.isShown == true }
        fun type(key: String, text: String) {
            views(calculators.window.decorView).filterIsInstance<EntryFormEditTextView<*>>().first { it.key == key }
                    .findViewById<TextView>(R.id.dh_question_view_field).text = text
            pause(500)
        }
        val result = calculators.findViewById<TextView>(R.id.calculation_results_tv)
        type("age_years", "60")
        type("body_weight", "72")
        // the required serum creatinine is empty: no result
        calculators.findViewById<View>(R.id.calculation_btn_calculate).performClick()
        pause(500)
        assertFalse(result.isShown)

        type("serum_creatinine", "1.0")
        views(calculators.window.decorView).filterIsInstance<RadioButton>().first { it.text == "Female" }.performClick()
        pause(500)
        calculators.findViewById<View>(R.id.calculation_btn_calculate).performClick()
        // (140 - 60) * 72 / 72 * 0.85, computed by the JavaScript engine
        waitUntil("the result") { result.isShown }
        assertEquals("68", result.text.toString())

        // any edit hides the result
        type("age_years", "61")
        assertFalse(result.isShown)
    }
}

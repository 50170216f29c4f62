package com.ixlato.physicians.app

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.ixlato.homescreen.models.HsButtonAction
import com.ixlato.lib.calculator2.ui.DhCalculatorActivity
import com.ixlato.physicians.app.StartTestSupport.backend
import com.ixlato.physicians.app.StartTestSupport.loginAs
import com.ixlato.physicians.app.StartTestSupport.next
import com.ixlato.physicians.app.StartTestSupport.waitUntil
import org.junit.After
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** CALC-1 from the app's start: the homescreen button "Calculators" lists the backend's calculator groups. */
@RunWith(RobolectricTestRunner::class)
@Config(application = StartTestApplication::class)
class CalculatorsFromHomeTest {

    @Before
    fun setUp() = backend.reset()

    @After
    fun tearDown() = stopKoin()

    private fun all(view: View): List<View> =
        listOf(view) + ((view as? ViewGroup)?.let { g -> (0 until g.childCount).flatMap { all(g.getChildAt(it)) } } ?: emptyList())

    @Test
    fun CALC_1_homescreenButtonOpensCalculatorGroups() {
        loginAs("101")
        val home = Robolectric.buildActivity(PhysiciansMainActivity::class.java).setup().get()
        var button: View? = null
        waitUntil("the Calculators button") {
            button = all(home.window.decorView).firstOrNull { (it.tag as? HsButtonAction)?.name == "Calculators" }
            button != null
        }
        button!!.performClick()
        val calculators = next(home, DhCalculatorActivity::class.java)
        waitUntil("the calculator groups") {
            all(calculators.window.decorView).any { it is TextView && it.text.toString() == "Kidney" && it.isShown }
        }
    }
}

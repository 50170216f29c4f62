package com.ixlato.lib.chargecapture

import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.ixlato.homescreen.models.HsButtonAction
import com.ixlato.lib.chargecapture.ChargeCaptureHarness.rows
import com.ixlato.lib.chargecapture.ChargeCaptureHarness.texts
import com.ixlato.lib.chargecapture.ChargeCaptureHarness.waitFor
import com.ixlato.lib.chargecapture.ui.historical.CcHistoricalActivity
import com.ixlato.lib.chargecapture.ui.historical.CcHistoricalParams
import com.ixlato.physicians.app.PhysiciansMainActivity
import com.ixlato.physicians.app.StartTestApplication
import com.ixlato.physicians.app.StartTestSupport
import com.ixlato.physicians.app.StartTestSupport.backend
import com.ixlato.physicians.app.StartTestSupport.loginAs
import com.ixlato.physicians.app.StartTestSupport.next
import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** The charge capture jobs (shared/JOBS.md CC-*), from the app's start and its homescreen button. */
@RunWith(RobolectricTestRunner::class)
@Config(application = StartTestApplication::class)
class ChargeCaptureJobsTest {

    @Before
    fun setUp() = backend.reset()

    @After
    fun tearDown() {
        StartTestSupport.closeAll()
        stopKoin()
    }

    private fun all(view: View): List<View> =
        listOf(view) + ((view as? ViewGroup)?.let { g -> (0 until g.childCount).flatMap { all(g.getChildAt(it)) } } ?: emptyList())

    /** Logs in as physician 101 and taps the homescreen button "Charge Capture". */
    private fun openChargeCapture(): DhCcActivity {
        loginAs("101")
        val home = StartTestSupport.launch(PhysiciansMainActivity::class.java)
        var button: View? = null
        waitFor("the Charge Capture button") {
            button = all(home.window.decorView).firstOrNull { (it.tag as? HsButtonAction)?.name == "Charge Capture" }
            button != null
        }
        button!!.performClick()
        return next(home, DhCcActivity::class.java)
    }

    @Test
    fun CC_1_CC_5_openGoesThroughSetupToTheCensus() {
        val cc = openChargeCapture()
        // one billing id: the default facility is picked and the census lists the active patients
        waitFor("the census") { rows(cc.findViewById<RecyclerView>(R.id.censusRecycler)).any { it.contains("Alvarez") } }
        val census = rows(cc.findViewById<RecyclerView>(R.id.censusRecycler))
        assertTrue(census.toString(), census.any { it.contains("Brennan") } && census.any { it.contains("Chen") })
    }

    @Test
    fun CC_14_historicalBillingShowsTheEncounters() {
        loginAs("101")
        val history = StartTestSupport.launch(CcHistoricalActivity::class.java,
            CcHistoricalActivity.getLaunchIntent(StartTestSupport.context, CcHistoricalParams("1")))
        waitFor("the history") { rows(history.findViewById(R.id.historicalRecycler)).any { it.contains("99223") } }
        assertTrue(texts(history.window.decorView).toString(), texts(history.window.decorView).any { it.contains("MRN1001") })
    }
}

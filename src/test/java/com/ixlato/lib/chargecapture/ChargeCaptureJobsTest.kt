package com.ixlato.lib.chargecapture

import android.os.Looper
import androidx.recyclerview.widget.RecyclerView
import com.ixlato.lib.chargecapture.ChargeCaptureHarness.rows
import com.ixlato.lib.chargecapture.ChargeCaptureHarness.waitFor
import com.ixlato.lib.chargecapture.ui.historical.CcHistoricalActivity
import com.ixlato.lib.chargecapture.ui.historical.CcHistoricalParams
import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** The charge capture jobs (shared/JOBS.md CC-*), driven from the screens the homescreen button opens. */
@RunWith(RobolectricTestRunner::class)
class ChargeCaptureJobsTest {

    @Before
    fun setUp() {
        ChargeCaptureHarness.start()
    }

    @After
    fun tearDown() {
        ChargeCaptureHarness.backend.stop()
        stopKoin()
    }

    private fun openCensus(): DhCcActivity {
        val app = RuntimeEnvironment.getApplication()
        val activity = Robolectric.buildActivity(DhCcActivity::class.java, DhCcActivity.getLaunchIntent(app)).setup().get()
        waitFor("the census") { rows(activity.findViewById(R.id.censusRecycler)).any { it.contains("Alvarez") } }
        return activity
    }

    @Test
    fun CC_1_CC_5_openGoesThroughSetupToTheCensus() {
        val activity = openCensus()
        val census = rows(activity.findViewById<RecyclerView>(R.id.censusRecycler))
        // one billing id: the facility is picked and the census lists the active patients
        assertTrue(census.toString(), census.any { it.contains("Brennan") } && census.any { it.contains("Chen") })
    }

    @Test
    fun CC_14_historicalBillingShowsTheEncounters() {
        val app = RuntimeEnvironment.getApplication()
        val activity = Robolectric.buildActivity(CcHistoricalActivity::class.java,
            CcHistoricalActivity.getLaunchIntent(app, CcHistoricalParams("1"))).setup().get()
        waitFor("the history") { rows(activity.findViewById(R.id.historicalRecycler)).any { it.contains("99223") } }
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(ChargeCaptureHarness.texts(activity.window.decorView).any { it.contains("MRN1001") })
    }
}

package com.ixlato.lib.patientlist

import android.widget.Spinner
import androidx.recyclerview.widget.RecyclerView
import com.ixlato.lib.patientlist.PatientListHarness.rounds
import com.ixlato.lib.patientlist.PatientListHarness.rows
import com.ixlato.physicians.app.StartTestApplication
import com.ixlato.physicians.app.StartTestSupport
import com.ixlato.physicians.app.StartTestSupport.backend
import com.ixlato.physicians.app.StartTestSupport.waitUntil
import org.junit.After
import org.junit.Assert.assertFalse
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** The patient lists' jobs (shared/JOBS.md PL-*), from the app's start through the homescreen button `patient_lists`. */
@RunWith(RobolectricTestRunner::class)
@Config(application = StartTestApplication::class)
class PatientListJobsTest {

    @Before
    fun setUp() = backend.reset()

    @After
    fun tearDown() {
        StartTestSupport.closeAll()
        stopKoin()
    }

    @Test
    fun PL_1_locationPickedFiltersTheTabs() {
        val rounds = rounds()
        val worklist = rounds.findViewById<RecyclerView>(R.id.dh_pl_schedule_recycler)
        waitUntil("my worklist at the first location") { rows(worklist).any { it.contains("Whitfield") } }
        println("ROWS " + rows(worklist))
        rounds.findViewById<Spinner>(R.id.dh_activity_location_spinner).setSelection(1)
        waitUntil("my worklist at Northgate") { rows(worklist).any { it.contains("Tanaka") } }
        assertFalse(rows(worklist).any { it.contains("Whitfield") })
    }
}

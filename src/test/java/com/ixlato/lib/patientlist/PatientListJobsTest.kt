package com.ixlato.lib.patientlist

import android.app.Activity
import android.content.Intent
import android.widget.Spinner
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.ixlato.lib.barcode.BarcodeType
import com.ixlato.lib.component.widget.DhSearchView
import com.ixlato.lib.patientlist.PatientListHarness.rows
import com.ixlato.lib.patientlist.PatientListHarness.tapRow
import com.ixlato.lib.patientlist.PatientListHarness.waitFor
import com.ixlato.lib.patientlist.model.DhEmCode
import com.ixlato.lib.patientlist.model.DhTransfer
import com.ixlato.lib.patientlist.ui.DhPatientListActivity
import com.ixlato.lib.patientlist.ui.emcode.DhPatientListEmCodeActivity
import com.ixlato.lib.patientlist.ui.physicianlist.DhPatientListPhysicianActivity
import com.ixlato.lib.patientlist.ui.transferdetail.DhPatientListTransferDetailActivity
import com.google.gson.Gson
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
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import stubs.backend.Backend

/** The patient lists' jobs (shared/JOBS.md PL-*), from the Rounds screen as the homescreen button opens it. */
@RunWith(RobolectricTestRunner::class)
@Config(sdk = [35], application = android.app.Application::class)
class PatientListJobsTest {
    private lateinit var backend: Backend
    private val context get() = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() {
        backend = PatientListHarness.start()
    }

    @After
    fun tearDown() {
        stopKoin()
        backend.stop()
    }

    private fun rounds(): DhPatientListActivity {
        val activity = Robolectric.buildActivity(DhPatientListActivity::class.java,
            DhPatientListActivity.getLaunchIntent(context, BarcodeType.ALL)).setup().get()
        val spinner = activity.findViewById<Spinner>(R.id.dh_activity_location_spinner)
        waitFor("locations") { spinner.adapter.count == 3 }
        return activity
    }

    @Test
    fun PL_1_PL_2_roundsShowsLocationsAndMyWorklist() {
        val activity = rounds()
        val recycler = activity.findViewById<RecyclerView>(R.id.dh_pl_schedule_recycler)
        waitFor("my worklist") { rows(recycler).any { it.contains("Whitfield") } }
        val rows = rows(recycler).joinToString("|")
        assertTrue(rows, rows.contains("Castellanos"))
        assertTrue("another physician's patient is not on my list: $rows", !rows.contains("Ferreira"))
    }

    @Test
    fun PL_3_groupWorklistShowsTheLocationsPatients() {
        val activity = rounds()
        val recycler = activity.findViewById<RecyclerView>(R.id.dh_pl_group_worklist_recycler)
        waitFor("group worklist") { rows(recycler).any { it.contains("Ferreira") } }
        assertTrue(rows(recycler).any { it.contains("Whitfield") })
    }

    @Test
    fun PL_4_allPatientsSearchedByName() {
        val activity = rounds()
        activity.findViewById<ViewPager>(R.id.dh_activity_pager_view_pager).currentItem = 2
        waitFor("search view") { activity.findViewById<DhSearchView>(R.id.dh_pl_all_patient_search_view) != null }
        activity.findViewById<DhSearchView>(R.id.dh_pl_all_patient_search_view).editText.setText("Tanak")
        val recycler = activity.findViewById<RecyclerView>(R.id.dh_pl_all_patient_recycler)
        waitFor("search results") { rows(recycler).any { it.contains("Tanaka") } }
        assertEquals(1, rows(recycler).count { it.contains("Keiko") || it.contains("Tanaka") })
    }

    @Test
    fun PL_16_transferReverted() {
        val transfer = Gson().fromJson(Gson().toJson(mapOf("id" to "1", "from_physician_id" to 102, "to_physician_id" to 101,
            "from_physician" to mapOf("id" to "102", "first_name" to "Tobias", "last_name" to "Lindqvist"),
            "to_physician" to mapOf("id" to "101", "first_name" to "Maren", "last_name" to "Okafor"))), DhTransfer::class.java)
        val activity = Robolectric.buildActivity(DhPatientListTransferDetailActivity::class.java,
            DhPatientListTransferDetailActivity.getLaunchIntent(context, transfer)).setup().get()
        activity.findViewById<android.view.View>(R.id.dh_pl_transfer_undo_button).performClick()
        waitFor("revert") { backend.store.find("pl_transfers", "1").get("reverted").asInt == 1 }
        assertEquals("102", backend.store.find("pl_patients", "4").get("primary_physician_id").asString)
    }

    @Test
    fun PL_17_physicianPickedBySearch() {
        val activity = Robolectric.buildActivity(DhPatientListPhysicianActivity::class.java,
            DhPatientListPhysicianActivity.getLaunchIntent(context)).setup().get()
        val recycler = activity.findViewById<RecyclerView>(R.id.dh_pl_physcian_list_recycler)
        waitFor("physicians") { rows(recycler).any { it.contains("Lindqvist") } }
        tapRow(recycler, "Lindqvist")
        val result = shadowOf(activity).resultIntent
        assertEquals(Activity.RESULT_OK, shadowOf(activity).resultCode)
        assertEquals("102", result.getParcelableExtra<com.ixlato.lib.patientlist.model.DhPhysician>("extra_physician")!!.id)
    }

    @Test
    fun PL_20_emCodePicked() {
        val activity = Robolectric.buildActivity(DhPatientListEmCodeActivity::class.java,
            DhPatientListEmCodeActivity.getLaunchIntent(context)).setup().get()
        val recycler = activity.findViewById<RecyclerView>(R.id.emCodeListRecycler)
        waitFor("codes") { rows(recycler).any { it.contains("99232") } }
        tapRow(recycler, "99232")
        val picked: DhEmCode = shadowOf(activity).resultIntent.getParcelableExtra("extra_em_code")!!
        assertEquals("4", picked.id)
    }
}

/** PL-11: a patient added to the worklist through the patient form (forms engine). */
@RunWith(RobolectricTestRunner::class)
@Config(sdk = [35], application = android.app.Application::class)
class PatientListAddPatientTest {
    private lateinit var backend: Backend

    @Before
    fun setUp() {
        backend = PatientListHarness.start()
    }

    @After
    fun tearDown() {
        stopKoin()
        backend.stop()
    }

    @Test
    fun PL_11_patientAddedByFormAndMissingNameRefused() {
        val context = RuntimeEnvironment.getApplication()
        val activity = Robolectric.buildActivity(com.ixlato.lib.patientlist.ui.patient.manage.DhPatientManageActivity::class.java,
            com.ixlato.lib.patientlist.ui.patient.manage.DhPatientManageActivity.getLaunchIntentAddToWorklist(context)).setup().get()
        val root = activity.window.decorView
        fun fields() = PatientListHarness.all<android.widget.EditText>(root)
        fun spinners() = PatientListHarness.all<Spinner>(root)
        waitFor("patient form") { fields().size >= 4 && spinners().any { it.adapter != null && it.adapter.count > 3 } }
        val save = activity.findViewById<android.view.View>(R.id.dh_form_controller_btn_positive_single)
        val before = backend.store.list("pl_patients").size()
        save.performClick()
        PatientListHarness.waitFor("nothing sent") { true }
        assertEquals("a form without the required names is not sent", before, backend.store.list("pl_patients").size())

        fields()[0].setText("Quentin")
        fields()[1].setText("Marlowe")
        spinners().first { it.adapter != null && it.adapter.count > 3 }.setSelection(1)
        val typed = System.currentTimeMillis()
        waitFor("answers") { System.currentTimeMillis() - typed > 1500 }
        save.performClick()
        waitFor("patient stored") { backend.store.list("pl_patients").size() == before + 1 }
        val stored = backend.store.findBy("pl_patients", "last_name", "Marlowe")
        assertEquals("Quentin", stored.get("first_name").asString)
        assertEquals("101", stored.get("primary_physician_id").asString)
        waitFor("screen closed") { activity.isFinishing }
        assertEquals(Activity.RESULT_OK, shadowOf(activity).resultCode)
    }
}

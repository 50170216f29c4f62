package com.ixlato.lib.patientlist

import android.app.Activity
import android.content.Intent
import android.widget.Spinner
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.ixlato.lib.patientlist.PatientListHarness.all
import com.ixlato.lib.patientlist.PatientListHarness.rows
import com.ixlato.lib.patientlist.PatientListHarness.tapRow
import com.ixlato.lib.patientlist.PatientListHarness.waitFor
import com.ixlato.lib.patientlist.model.DhDepartment
import com.ixlato.lib.patientlist.model.DhEmCode
import com.ixlato.lib.patientlist.model.DhPatient
import com.ixlato.lib.patientlist.ui.department.DhPatientListDepartmentActivity
import com.ixlato.lib.patientlist.ui.encounter.form.DhEncounterFormActivity
import com.ixlato.lib.patientlist.ui.patient.DhPatientListPatientTabbedActivity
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

/** Encounters, the patient profile and the pickers the rounds forms open. */
@RunWith(RobolectricTestRunner::class)
@Config(sdk = [35], application = android.app.Application::class)
class PatientListEncounterTest {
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

    private fun patient(id: String): DhPatient =
        DhPatient.GsonJsonDeserializer().deserialize(backend.store.find("pl_patients", id), DhPatient::class.java, null)

    @Test
    fun PL_8_encounterAddedWithItsEmCode() {
        val activity = Robolectric.buildActivity(DhEncounterFormActivity::class.java,
            DhEncounterFormActivity.getLaunchIntent(context, patient("3"))).setup().get()
        val root = activity.window.decorView
        waitFor("encounter form") { all<android.view.View>(root).any { it.javaClass.simpleName == "RoundsEmCodeInputView" } &&
            all<Spinner>(root).any { it.adapter != null && it.adapter.count > 3 } }
        all<Spinner>(root).first { it.adapter != null && it.adapter.count > 3 }.setSelection(1)
        val emCodeView = all<android.view.View>(root).first { it.javaClass.simpleName == "RoundsEmCodeInputView" }
        all<android.view.View>(emCodeView).forEach { it.performClick() }
        waitFor("E/M code picker") { shadowOf(activity).peekNextStartedActivityForResult() != null }
        val request = shadowOf(activity).nextStartedActivityForResult
        assertEquals("com.ixlato.lib.patientlist.ui.emcode.DhPatientListEmCodeActivity", request.intent.component!!.className)
        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK,
            Intent().putExtra("extra_em_code", DhEmCode("4", "99232 Subsequent hospital care, moderate", "99232")))
        waitFor("code shown") { all<TextView>(root).any { it.text.toString().startsWith("99232") } }
        val before = backend.store.list("pl_encounters").size()
        val picked = System.currentTimeMillis()
        waitFor("answers") { System.currentTimeMillis() - picked > 1500 }
        activity.findViewById<android.view.View>(R.id.dh_form_controller_btn_positive_single).performClick()
        waitFor("encounter stored") { backend.store.list("pl_encounters").size() == before + 1 }
        val stored = backend.store.list("pl_encounters").get(before).asJsonObject
        assertEquals("3", stored.get("patient_id").asString)
        assertEquals("4", stored.getAsJsonArray("codes").get(0).asString)
    }

    @Test
    fun PL_9_PL_10_profileShowsThePatientAndTheFirstPageOfEncounters() {
        val activity = Robolectric.buildActivity(DhPatientListPatientTabbedActivity::class.java,
            DhPatientListPatientTabbedActivity.getLaunchIntent(context, patient("4"), 1)).setup().get()
        val recycler = activity.findViewById<RecyclerView>(R.id.dh_pl_patient_detail_recycler)
        waitFor("profile") { rows(recycler).any { it.contains("Tanaka") } }
        val text = rows(recycler).joinToString("|")
        assertTrue(text, text.contains("25 encounters total"))
    }

    @Test
    fun PL_18_departmentPicked() {
        val activity = Robolectric.buildActivity(DhPatientListDepartmentActivity::class.java,
            DhPatientListDepartmentActivity.getLaunchIntent(context)).setup().get()
        val recycler = activity.findViewById<RecyclerView>(R.id.dh_pl_list_select_recycler)
        waitFor("departments") { rows(recycler).any { it.contains("Neurology") } }
        tapRow(recycler, "Neurology")
        assertEquals("3", shadowOf(activity).resultIntent.getParcelableExtra<DhDepartment>("extra_department")!!.id)
    }
}

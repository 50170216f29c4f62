/*
 * Checks the rules the patient lists rest on, one by one: the E/M code's JSON round trip, an
 * encounter-rules reply after a Parcel round trip, worklist initials, age, and the filter's query.
 * It also drives three error or shortcut paths through the app from Rounds. The class runs on a
 * plain Application. Only the tests annotated with StartTestApplication get the app's start. Of
 * those, the ones that drive screens call backend.reset themselves, since there is no @Before.
 * tearDown closes the screens and stops Koin after every test.
 */
package com.ixlato.lib.patientlist

import com.google.gson.Gson
import com.ixlato.lib.forms.EntryFormSerializer
import com.ixlato.lib.patientlist.api.DhPatientListClient
import com.ixlato.lib.patientlist.api.response.DhEncounterRules
import com.ixlato.lib.patientlist.model.DhEmCode
import com.ixlato.lib.patientlist.model.DhFilter
import com.ixlato.lib.patientlist.model.DhWorklist
import com.ixlato.lib.patientlist.ui.form.RoundsEmCodeInputProperty
import com.ixlato.lib.patientlist.ui.recycleritems.DhPatientListRecyclerUtil
import com.ixlato.lib.patientlist.ui.recycleritems.item.DhPatientListWorklistItem
import android.Manifest
import android.os.Parcel
import android.view.View
import android.widget.EditText
import android.widget.Spinner
import androidx.recyclerview.widget.RecyclerView
import com.ixlato.lib.patientlist.PatientListHarness.all
import com.ixlato.lib.patientlist.PatientListHarness.rounds
import com.ixlato.lib.patientlist.PatientListHarness.rows
import com.ixlato.lib.patientlist.PatientListHarness.scanned
import com.ixlato.lib.patientlist.PatientListHarness.tap
import com.ixlato.lib.patientlist.ui.barcode.PatientBarcodeActivity
import com.ixlato.lib.patientlist.ui.encounter.form.DhEncounterFormActivity
import com.ixlato.lib.patientlist.ui.patient.manage.DhPatientManageActivity
import com.ixlato.lib.patientlist.ui.transfer.DhPatientListTransferWorklistActivity
import com.ixlato.physicians.app.StartTestApplication
import com.ixlato.physicians.app.StartTestSupport
import com.ixlato.physicians.app.StartTestSupport.backend
import com.ixlato.physicians.app.StartTestSupport.next
import com.ixlato.physicians.app.StartTestSupport.pause
import com.ixlato.physicians.app.StartTestSupport.waitUntil
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import org.koin.core.context.stopKoin
import java.time.LocalDate
import java.time.ZoneId

/** The rules the patient lists' jobs rest on, and their error paths (those from the app's start). */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class PatientListRulesTest {

    @After
    fun tearDown() {
        StartTestSupport.closeAll()
        stopKoin()
    }

    @Test
    fun emCodeAnswerIsReadBackAsTheSavedCode() {
        // Builds a one-question form of type rounds_em_code with empty properties, using the
        // patient list's property mapping, so the cast below gets a RoundsEmCodeInputProperty.
        val form = EntryFormSerializer.deserializeJson("{\"entry_form\":[{\"questions\":[{\"type\":\"rounds_em_code\",\"key\":\"codes\",\"properties\":{}}]}]}",
            DhPatientListSingleton.getFormProperties())
        val property = EntryFormSerializer.getFormQuestions(form)[0].properties as RoundsEmCodeInputProperty
        val saved = property.emCodeToJson(DhEmCode("4", "99232 Subsequent hospital care", "99232"))
        // The saved JSON must read back as the same code, "99232".
        assertEquals("99232", property.jsonToEmCodes(saved)!!.code)
        // An empty answer reads back as null, not as an empty code.
        assertNull(property.jsonToEmCodes(""))
    }

    @Test
    @Config(application = StartTestApplication::class)
    fun encounterRulesReplyWithoutRulesSurvivesTheFormsSavedState() {
        // read as the client reads the encounters/rules reply, then parceled as the encounter form saves its state
        val rules = object : DhPatientListClient() { fun gson() = getGson() }.gson().fromJson("{\"success\":true}", DhEncounterRules::class.java)
        // Writes the parsed rules and rewinds to position 0; without setDataPosition(0) the read
        // would start past the written data.
        val parcel = Parcel.obtain().apply { writeParcelable(rules, 0); setDataPosition(0) }
        val restored = parcel.readParcelable<DhEncounterRules>(DhEncounterRules::class.java.classLoader)!!
        // A reply holding only success must come back with no required keys, so no question counts
        // as required.
        assertTrue(restored.requiredKeys.isEmpty())
        assertFalse(restored.checkRequired("codes"))
    }

    @Test
    fun worklistInitialsSkipEmptyNames() {
        val json = "{\"first_name\":\"Ann\",\"last_name\":\"Lee\",\"encounters\":[" +
            "{\"entered_by\":{\"first_name\":\"\",\"last_name\":\"Okafor\"}},{\"entered_by\":{\"first_name\":\"Tobias\",\"last_name\":\"Lindqvist\"}}]}"
        // The first encounter has an empty first name and Okafor, giving "O". The second has
        // Tobias Lindqvist, giving "TL". They are joined as "O, TL".
        val item = DhPatientListWorklistItem(Gson().fromJson(json, DhWorklist::class.java), DhPatientListSingleton.Type.NORMAL, false, false)
        assertEquals("O, TL", item.getEnteredByPhysiciansInitials(RuntimeEnvironment.getApplication()))
    }

    @Test
    fun ageOnTheBirthdayOfSomeoneBornInALeapYearIsTheFullYears() {
        // born on today's month and day in 2000, a leap year (the day of year differs after February)
        val today = LocalDate.now()
        // Noon keeps the instant well inside that local day. Today's month and day in 2000 gives
        // the full years, e.g. 25 when today falls in 2025.
        val born = today.withYear(2000).atTime(12, 0).atZone(ZoneId.systemDefault()).toInstant().toEpochMilli()
        assertEquals("${today.year - 2000}", DhPatientListRecyclerUtil.getAge(born, false))
    }

    @Test
    fun searchNeedsFourCharactersAndFilterMergeKeepsTheQuery() {
        val filter = DhFilter().apply { query = "Tan" }
        // "Tan" has three characters and does not count as a query; "Tana", with four, does.
        assertFalse(filter.hasQueryGreaterThanThree())
        filter.query = "Tana"
        assertTrue(filter.hasQueryGreaterThanThree())
        val chosen = DhFilter().apply { setShowMissed("true") }
        // The chosen filter has no query, so merging it must keep "Tana" while taking its missed
        // flag.
        filter.updateFilter(chosen)
        assertEquals("Tana", filter.query)
        assertTrue(filter.hasFilter())
        assertEquals("true", filter.missed)
    }

    @Test
    @Config(application = StartTestApplication::class)
    fun patientWithoutNamesIsNotSent() {
        backend.reset()
        val rounds = rounds()
        rounds.findViewById<View>(R.id.dh_pl_add_worklist_fab).performClick()
        val manage = next(rounds, DhPatientManageActivity::class.java)
        // The patient form is ready when a bound spinner with four entries appears.
        waitUntil("the patient form") { all<Spinner>(manage.window.decorView).any { it.adapter != null && it.adapter.count == 4 } }
        // Counts the stored patients before saving the empty form, to compare after.
        val before = backend.store.list("pl_patients").size()
        pause(1500)
        manage.findViewById<View>(R.id.dh_form_controller_btn_positive_single).performClick()
        pause(1500)
        assertEquals(before, backend.store.list("pl_patients").size())
        // The count must be unchanged and the screen must stay open: a form with no names is
        // neither sent nor closed.
        assertFalse(manage.isFinishing)
    }

    @Test
    @Config(application = StartTestApplication::class)
    fun worklistTransferWithoutAPhysicianAsksForOne() {
        backend.reset()
        val rounds = rounds()
        rounds.findViewById<View>(R.id.dh_pl_transfer_fab).performClick()
        val transfer = next(rounds, DhPatientListTransferWorklistActivity::class.java)
        tap(transfer, "Transfer all patients")
        // Without a physician, "Transfer all patients" must show a dialog, leave patient 1 with
        // 101, and keep the screen open.
        assertTrue(ShadowDialog.getLatestDialog()?.isShowing == true)
        assertEquals("101", backend.store.find("pl_patients", "1").get("primary_physician_id").asString)
        assertFalse(transfer.isFinishing)
    }

    @Test
    @Config(application = StartTestApplication::class)
    fun scannedKnownPatientGoesStraightToANewEncounter() {
        backend.reset()
        // Grants the camera permission before the barcode screen is reached.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA)
        val rounds = rounds()
        // Waits for the worklist to load before opening the scanner.
        rounds.findViewById<RecyclerView>(R.id.dh_pl_schedule_recycler).let { list -> waitUntil("my worklist") { rows(list).isNotEmpty() } }
        rounds.findViewById<View>(R.id.dh_pl_add_barcode).performClick()
        val barcode = next(rounds, PatientBarcodeActivity::class.java)
        // scanned plays the scanner's return and checks that the scanner is not started again.
        scanned(barcode, "100201")
        val form = next(barcode, DhEncounterFormActivity::class.java)
        // The form that follows must be filled with the scanned patient's last name.
        waitUntil("the scanned patient's encounter form") { all<EditText>(form.window.decorView).any { it.text.toString() == "Whitfield" } }
    }
}

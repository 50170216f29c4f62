/*
 * Drives the patient lists' jobs end to end under Robolectric. Each test enters through rounds(),
 * moves from screen to screen by clicking views, and picks up each started activity with next.
 * When a screen would start a system picker, that picker is left unstarted: asked returns its
 * intent and the test answers with receiveResult. Finished screens hand their results back through
 * returnResult, newest screen first. Assertions read both the rows as laid out and the records in
 * backend.store. The helpers build on one another (picker needs createEncounter's screen), so a
 * test can begin deep in a flow with one call.
 */
package com.ixlato.lib.patientlist

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.EditText
import android.widget.Spinner
import androidx.appcompat.widget.SwitchCompat
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.google.android.material.datepicker.MaterialDatePicker
import com.google.gson.Gson
import com.ixlato.lib.component.widget.DhSearchView
import com.ixlato.lib.patientlist.PatientListHarness.all
import com.ixlato.lib.patientlist.PatientListHarness.asked
import com.ixlato.lib.patientlist.PatientListHarness.assertContains
import com.ixlato.lib.patientlist.PatientListHarness.returnResult
import com.ixlato.lib.patientlist.PatientListHarness.rounds
import com.ixlato.lib.patientlist.PatientListHarness.rows
import com.ixlato.lib.patientlist.PatientListHarness.screen
import com.ixlato.lib.patientlist.PatientListHarness.settle
import com.ixlato.lib.patientlist.PatientListHarness.tap
import com.ixlato.lib.patientlist.PatientListHarness.tapRow
import com.ixlato.lib.patientlist.model.DhEmCode
import com.ixlato.lib.patientlist.model.DhPhysician
import com.ixlato.lib.patientlist.ui.allpatient.DhPatientListAllActivity
import com.ixlato.lib.patientlist.ui.bulkcontinuing.DhPatientListsBulkContinuingActivity
import com.ixlato.lib.patientlist.ui.encounter.create.DhEncounterCreateActivity
import com.ixlato.lib.patientlist.ui.encounter.form.DhEncounterFormActivity
import com.ixlato.lib.patientlist.ui.patient.DhPatientListPatientTabbedActivity
import com.ixlato.lib.patientlist.ui.physicianlist.DhPatientListPhysicianActivity
import com.ixlato.lib.patientlist.ui.searchfilter.DhPatientListFilterActivity
import com.ixlato.lib.patientlist.ui.transfer.DhPatientListTransferWorklistActivity
import com.ixlato.lib.patientlist.ui.transferdetail.DhPatientListTransferDetailActivity
import com.ixlato.physicians.app.StartTestApplication
import com.ixlato.physicians.app.StartTestSupport
import com.ixlato.physicians.app.StartTestSupport.backend
import com.ixlato.physicians.app.StartTestSupport.next
import com.ixlato.physicians.app.StartTestSupport.pause
import com.ixlato.physicians.app.StartTestSupport.waitUntil
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** The patient lists' jobs (shared/JOBS.md PL-*), from the app's start through the homescreen button `patient_lists`. */
@RunWith(RobolectricTestRunner::class)
@Config(application = StartTestApplication::class)
class PatientListJobsTest {

    /**
     * Runs before every test. The assertions below use fixed ids such as patient 1 or user 103,
     * and before/after counts, so they depend on the backend being reset here.
     */
    @Before
    fun setUp() = backend.reset()

    @After
    fun tearDown() {
        // Closes the test's screens before Koin goes, so nothing still open reaches into a stopped
        // context.
        StartTestSupport.closeAll()
        // Clears Koin's global context, so the next test's application can start it afresh.
        stopKoin()
    }

    /**
     * Re-finds the Rounds schedule recycler on each call. Callers call it again after each screen
     * change instead of holding an old reference.
     */
    private fun worklist(rounds: Activity): RecyclerView {
        val recycler = rounds.findViewById<RecyclerView>(R.id.dh_pl_schedule_recycler)
        // Whitfield's row is the sign that the worklist has loaded; until then the rows could
        // still be empty.
        waitUntil("my worklist") { rows(recycler).any { it.contains("Whitfield") } }
        return recycler
    }

    /** PL-7's first screen with its location answered (Riverside). */
    private fun createEncounter(rounds: Activity): DhEncounterCreateActivity {
        // The encounter fab on Rounds starts the create screen, which next then follows.
        rounds.findViewById<View>(R.id.dh_pl_encounter_fab).performClick()
        val create = next(rounds, DhEncounterCreateActivity::class.java)
        var spinner: Spinner? = null
        waitUntil("the location question") {
            // Takes the first spinner whose adapter holds exactly four entries. Checking the
            // adapter for null skips spinners that are not bound yet.
            spinner = all<Spinner>(create.window.decorView).firstOrNull { it.adapter != null && it.adapter.count == 4 }
            spinner != null
        }
        // Index 1 is the answer this helper is documented to give (Riverside). The !! rests on the
        // wait having seen a non-null spinner.
        spinner!!.setSelection(1)
        // Gives the screen time to act on the selection before the caller continues.
        pause(1500)
        return create
    }

    /** PL-5: the patient picker as "current patient" opens it, searching all MRNs ("1002...") at Riverside. */
    private fun picker(create: Activity): DhPatientListAllActivity {
        // The current-patient button starts the all-patients screen as a picker for the encounter.
        create.findViewById<View>(R.id.dh_add_encounter_current_patient_button).performClick()
        val picker = next(create, DhPatientListAllActivity::class.java)
        // Switches the search to MRN before typing, so "1002" is matched against MRNs and not
        // names.
        tap(picker, "MRN")
        picker.findViewById<DhSearchView>(R.id.dh_pl_all_patient_search_view).editText.setText("1002")
        // Returns only once Whitfield is among the results, since both callers go on to pick or
        // filter that list.
        waitUntil("the patients found") { rows(patients(picker)).any { it.contains("Whitfield") } }
        return picker
    }

    /**
     * The same recycler id serves Rounds' all-patients page (PL_4) and the picker (PL_5, PL_6).
     */
    private fun patients(activity: Activity) = activity.findViewById<RecyclerView>(R.id.dh_pl_all_patient_recycler)

    /**
     * The id is written with quotes, but the names are spliced in bare, so each name from the
     * store must print as JSON text that carries its own quotes.
     */
    private fun physician(id: String): DhPhysician = backend.store.find("users", id).let {
        Gson().fromJson("{\"id\":\"$id\",\"first_name\":${it.get("first_name")},\"last_name\":${it.get("last_name")}}", DhPhysician::class.java)
    }

    @Test
    fun PL_1_locationPickedFiltersTheTabs() {
        val rounds = rounds()
        val worklist = worklist(rounds)
        // Index 1 of the location spinner must change the worklist: Tanaka appears, and Whitfield,
        // shown before, must be gone.
        rounds.findViewById<Spinner>(R.id.dh_activity_location_spinner).setSelection(1)
        waitUntil("my worklist at Northgate") { rows(worklist).any { it.contains("Tanaka") } }
        assertFalse(rows(worklist).any { it.contains("Whitfield") })
    }

    @Test
    fun PL_2_myWorklistShowsTodayAndMissedAndOpensThePatient() {
        val rounds = rounds()
        // Joins the rows with "|" so that assertContains can look for a phrase in any row at once.
        val text = rows(worklist(rounds)).joinToString("|")
        assertContains(text, "Today: 3 patients")
        assertContains(text, "Missed encounters: 1 missed")
        assertFalse("another physician's patient is not on my list: $text", text.contains("Ferreira"))
        // Re-fetches the worklist before tapping; tapRow waits for Whitfield's row again.
        tapRow(worklist(rounds), "Whitfield")
        val patient = next(rounds, DhPatientListPatientTabbedActivity::class.java)
        // Entered from the worklist, the patient screen opens on page 0; PL_4 expects page 1 when
        // it is entered from the all-patients search.
        assertEquals(0, patient.findViewById<ViewPager>(R.id.dh_activity_pager_view_pager).currentItem)
    }

    @Test
    fun PL_3_groupWorklistShowsTheLocationsPatients() {
        val rounds = rounds()
        val recycler = rounds.findViewById<RecyclerView>(R.id.dh_pl_group_worklist_recycler)
        // Ferreira marks the group list as loaded. PL_2 keeps Ferreira off my own worklist, so
        // this list also holds patients who are not mine.
        waitUntil("the group worklist") { rows(recycler).any { it.contains("Ferreira") } }
        val text = rows(recycler).joinToString("|")
        assertContains(text, "Whitfield")
        assertFalse(text, text.contains("Tanaka"))
    }

    @Test
    fun PL_4_allPatientsSearchedByNameAndFinancialNumberOpensTheProfile() {
        val rounds = rounds()
        // Page index 2 is the all-patients tab. The wait below covers its search view not existing
        // until then.
        rounds.findViewById<ViewPager>(R.id.dh_activity_pager_view_pager).currentItem = 2
        waitUntil("the search view") { rounds.findViewById<DhSearchView>(R.id.dh_pl_all_patient_search_view) != null }
        rounds.findViewById<DhSearchView>(R.id.dh_pl_all_patient_search_view).editText.setText("Tanak")
        val recycler = patients(rounds)
        waitUntil("the search results") { rows(recycler).any { it.contains("Tanaka") } }
        // "Tanak" must match exactly one row.
        assertEquals(1, rows(recycler).size)
        rounds.findViewById<DhSearchView>(R.id.dh_pl_all_patient_search_view).editText.setText("F-5504")
        // With name search still on, the financial number matches nothing. The test waits for that
        // empty list before switching modes.
        waitUntil("no name holding it") { rows(recycler).isEmpty() }
        tap(rounds, "Financial no.")
        // Tapping "Financial no." runs the same text again as a financial-number search, which
        // must give one row with the number shown.
        waitUntil("the search by financial number") { rows(recycler).singleOrNull()?.contains("Financial no.:F-5504") == true }
        tapRow(recycler, "Tanaka")
        val patient = next(rounds, DhPatientListPatientTabbedActivity::class.java)
        assertEquals(1, patient.findViewById<ViewPager>(R.id.dh_activity_pager_view_pager).currentItem)
    }

    @Test
    fun PL_5_patientPickedForAnEncounter() {
        val create = createEncounter(rounds())
        val picker = picker(create)
        // pick mode opens the search field at once: its close icon shows in place of the search icon
        assertTrue("the search field is not opened", picker.findViewById<View>(R.id.dh_close_image_view).isShown)
        val text = rows(patients(picker)).joinToString("|")
        assertFalse("the picker keeps to the chosen location: $text", text.contains("Tanaka"))
        tapRow(patients(picker), "Whitfield")
        // returnResult asserts that the picker is finishing, so tapping the row must have closed
        // it. The create screen then goes on to the form.
        returnResult(picker, create)
        val form = next(create, DhEncounterFormActivity::class.java)
        // The form is ready only once an EditText holds the picked patient's last name.
        waitUntil("the encounter form of the picked patient") { all<EditText>(form.window.decorView).any { it.text.toString() == "Whitfield" } }
    }

    @Test
    fun PL_6_filterNarrowsThePickerToMissedPatients() {
        val picker = picker(createEncounter(rounds()))
        // Opens the filter screen through the picker's options menu.
        shadowOf(picker).clickMenuItem(R.id.menu_filter_view)
        val filter = next(picker, DhPatientListFilterActivity::class.java)
        val rows = filter.findViewById<RecyclerView>(R.id.dh_pl_filter_recycler)
        waitUntil("the filter rows") { rows(rows).any { it.contains("Show missed only") } }
        // single() fails unless exactly one switch is in the filter rows, which is the one toggled
        // here.
        all<SwitchCompat>(rows).single().performClick()
        tap(filter, "Search")
        returnResult(filter, picker)
        // After the filter, exactly one row may remain, and it must be Castellanos.
        waitUntil("the missed patients only") { rows(patients(picker)).let { it.size == 1 && it[0].contains("Castellanos") } }
    }

    @Test
    fun PL_7_encounterForANewPatientAddsThemToMyWorklist() {
        val rounds = rounds()
        val create = createEncounter(rounds)
        create.findViewById<View>(R.id.dh_add_encounter_new_patient_button).performClick()
        val form = next(create, DhEncounterFormActivity::class.java)
        // At least three fields must exist before the first two are read, by position, as first
        // and last name.
        waitUntil("the encounter form") { all<EditText>(form.window.decorView).size >= 3 }
        val fields = all<EditText>(form.window.decorView)
        fields[0].setText("Quentin")
        fields[1].setText("Marlowe")
        // Taps the E/M code question; the code picker it asks for is answered below with a
        // parceled DhEmCode.
        val codeRequest = openQuestion(form, "RoundsEmCodeInputView")
        shadowOf(form).receiveResult(codeRequest, Activity.RESULT_OK,
            Intent().putExtra("extra_em_code", DhEmCode("4", "99232 Subsequent hospital care, moderate", "99232")))
        pause(1500)
        form.findViewById<View>(R.id.dh_form_controller_btn_positive_single).performClick()
        // Saving must finish the form; only then are the store records below checked.
        waitUntil("the form closed") { form.isFinishing }
        val patient = backend.store.findBy("pl_patients", "last_name", "Marlowe")
        assertEquals("1", patient.get("location_id").asString)
        assertEquals("101", patient.get("primary_physician_id").asString)
        // Exactly one encounter must point at the new patient's id. Zero or two would both fail.
        assertEquals(1, backend.store.all("pl_encounters").count { it.asJsonObject.get("patient_id").asString == patient.get("id").asString })
        // Results travel back newest first: form to create, then create to Rounds. Each call
        // asserts that the finished screen is finishing.
        returnResult(form, create)
        returnResult(create, rounds)
        waitUntil("the completed section") { rows(worklist(rounds)).any { it.contains("Completed today") } }
        // The new patient is under "Completed today", which must be expanded before Marlowe's row
        // is laid out.
        rounds.findViewById<View>(R.id.dh_pl_expandable_container).performClick()
        waitUntil("the new patient seen today") { rows(worklist(rounds)).any { it.contains("Marlowe") } }
    }

    @Test
    fun PL_13_bulkContinueListsThoseNotContinued() {
        // Stores a patient of physician 101 at location 1 with no encounters, before Rounds loads,
        // so it shows up in the bulk selection.
        backend.store.insert("pl_patients", Gson().fromJson("{\"first_name\":\"Quentin\",\"last_name\":\"Marlowe\"," +
            "\"location_id\":\"1\",\"primary_physician_id\":\"101\",\"room_number\":\"9\"}", com.google.gson.JsonObject::class.java))
        val rounds = rounds()
        // Waits for the worklist so that the menu acts on a loaded Rounds.
        worklist(rounds)
        shadowOf(rounds).clickMenuItem(R.id.menu_bulk_continue)
        val bulk = next(rounds, DhPatientListsBulkContinuingActivity::class.java)
        val selection = bulk.findViewById<RecyclerView>(R.id.bulkRecycler)
        tapRow(selection, "Whitfield")
        tapRow(selection, "Marlowe")
        bulk.findViewById<View>(R.id.bulkBtnSave).performClick()
        var date: View? = null
        waitUntil("the encounter date question") {
            // Runs the main thread's delayed posts on each try, because the date question appears
            // only after them.
            settle()
            date = all<View>(bulk.window.decorView).firstOrNull { it.javaClass.simpleName == "RoundsTimeInputView" && it.isShown }
            date != null
        }
        // Clicks the view and every view under it, so whichever one holds the listener opens the
        // picker.
        all<View>(date!!).forEach { it.performClick() }
        var picker: MaterialDatePicker<*>? = null
        waitUntil("the date picker") {
            picker = bulk.supportFragmentManager.findFragmentByTag("DatePickerHelper_CALENDAR") as? MaterialDatePicker<*>
            // Waits until the dialog exists, since requireDialog throws while it is null.
            picker?.dialog != null
        }
        picker!!.requireDialog().findViewById<View>(com.google.android.material.R.id.confirm_button).performClick()
        pause(1500)
        // Counts the encounters just before submitting, so the check below measures only this
        // submit.
        val before = backend.store.list("pl_encounters").size()
        bulk.findViewById<View>(R.id.dh_form_controller_btn_positive_single).performClick()
        waitUntil("the bulk continue sent") { bulk.isFinishing }
        // Two patients were picked, but exactly one encounter is added.
        assertEquals(before + 1, backend.store.list("pl_encounters").size())
        returnResult(bulk, rounds)
        waitUntil("the not-continued dialog") {
            (rounds.supportFragmentManager.findFragmentByTag("BULK_DIALOG") as? androidx.fragment.app.DialogFragment)?.dialog?.isShowing == true
        }
        val dialog = (rounds.supportFragmentManager.findFragmentByTag("BULK_DIALOG") as androidx.fragment.app.DialogFragment).requireDialog()
        // The dialog's texts must name the inserted Marlowe patient, the one left without a new
        // encounter.
        assertContains(all<android.widget.TextView>(dialog.window!!.decorView)
            .joinToString("|") { it.text.toString() }, "Quentin Marlowe")
    }

    @Test
    fun PL_14_worklistTransferredToAChosenPhysician() {
        val rounds = rounds()
        rounds.findViewById<View>(R.id.dh_pl_transfer_fab).performClick()
        val transfer = next(rounds, DhPatientListTransferWorklistActivity::class.java)
        val recycler = transfer.findViewById<RecyclerView>(R.id.dh_pl_transfer_recycler)
        // The row under "Selected physician" starts the physician picker. asked takes its intent
        // unstarted and the test answers with user 103.
        tapLabel(recycler)
        val pick = asked(transfer)
        shadowOf(transfer).receiveResult(pick, Activity.RESULT_OK, Intent().putExtra("extra_physician", physician("103")))
        waitUntil("the chosen physician") { rows(recycler).any { it.contains("Ramanathan") } }
        tap(transfer, "Transfer all patients")
        waitUntil("the worklist transferred") { transfer.isFinishing }
        // Patients 1 to 4 must move to 103. Patient 5 keeps 102, which shows that the transfer did
        // not rewrite every patient.
        for (id in listOf("1", "2", "3", "4")) assertEquals("103", backend.store.find("pl_patients", id).get("primary_physician_id").asString)
        assertEquals("102", backend.store.find("pl_patients", "5").get("primary_physician_id").asString)
    }

    @Test
    fun PL_16_transferOpenedFromHistoryAndReverted() {
        val rounds = rounds()
        rounds.findViewById<View>(R.id.dh_pl_transfer_fab).performClick()
        val transfers = next(rounds, DhPatientListTransferWorklistActivity::class.java)
        // Page 1 of the transfer screen is its history. Its recycler exists only once that page is
        // shown, hence the wait.
        transfers.findViewById<ViewPager>(R.id.dh_activity_pager_view_pager).currentItem = 1
        waitUntil("the history") { transfers.findViewById<RecyclerView>(R.id.dh_pl_transfer_history_recycler) != null }
        tapRow(transfers.findViewById(R.id.dh_pl_transfer_history_recycler), "Lindqvist")
        val detail = next(transfers, DhPatientListTransferDetailActivity::class.java)
        waitUntil("the transferred patient") { rows(detail.findViewById(R.id.dh_pl_transfer_detail_recycler)).any { it.contains("Tanaka") } }
        detail.findViewById<View>(R.id.dh_pl_transfer_undo_button).performClick()
        // The undo has taken effect when transfer 1's reverted field reads 1; patient 4 must then
        // be back with 102.
        waitUntil("the revert") { backend.store.find("pl_transfers", "1").get("reverted").asInt == 1 }
        assertEquals("102", backend.store.find("pl_patients", "4").get("primary_physician_id").asString)
    }

    @Test
    fun PL_17_physicianPickedBySearch() {
        val rounds = rounds()
        rounds.findViewById<View>(R.id.dh_pl_transfer_fab).performClick()
        val transfer = next(rounds, DhPatientListTransferWorklistActivity::class.java)
        val recycler = transfer.findViewById<RecyclerView>(R.id.dh_pl_transfer_recycler)
        tapLabel(recycler)
        // The same label tap as in PL_14, but here the started physician screen is followed with
        // next and used.
        val picker = next(transfer, DhPatientListPhysicianActivity::class.java)
        val list = picker.findViewById<RecyclerView>(R.id.dh_pl_physcian_list_recycler)
        waitUntil("the physicians") { rows(list).any { it.contains("Lindqvist") } }
        pause(1000)
        picker.findViewById<DhSearchView>(R.id.dh_pl_physician_list_searchview).editText.setText("Ramana")
        // Both conditions together prove the search narrowed the list, not just that it loaded.
        waitUntil("the search result") { rows(list).none { it.contains("Lindqvist") } && rows(list).any { it.contains("Ramanathan") } }
        tapRow(list, "Ramanathan")
        returnResult(picker, transfer)
        // The transfer row must show the picked physician's full name.
        waitUntil("the picked physician shown") { rows(recycler).any { it.contains("Priya Ramanathan") } }
    }

    /** Taps the transfer screen's physician label (the row under "Selected physician"). */
    private fun tapLabel(recycler: RecyclerView) {
        waitUntil("the transfer rows in ${rows(recycler)}") { rows(recycler).any { it.contains("Selected physician") } }
        // Needs a row equal to "Selected physician", not just containing it, and taps the child
        // after it. The index into rows is used as the child index.
        recycler.getChildAt(rows(recycler).indexOf("Selected physician") + 1).performClick()
    }

    /** Taps a rounds question of the form and returns the picker it asked for (not started: the test plays its answer). */
    private fun openQuestion(form: Activity, viewClass: String): Intent {
        var question: View? = null
        waitUntil("the $viewClass question") {
            // Matches the view by its class's simple name, the first one found in the form's tree.
            question = all<View>(form.window.decorView).firstOrNull { it.javaClass.simpleName == viewClass }
            question != null
        }
        // Clicks the question and every view under it, since any of them may hold the listener.
        all<View>(question!!).forEach { it.performClick() }
        return asked(form)
    }
}

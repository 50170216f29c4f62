/*
 * Robolectric tests that walk charge capture's screens as a user does, each starting from a reset
 * backend store, logging in and tapping the homescreen button. They drive the census, patient,
 * profile, bill and selection screens through ChargeCaptureHarness, which waits for the awaited
 * text to show before reading or tapping it. StartTestSupport.next follows each newly started
 * screen, and returnResult hands a closed screen's result back to its parent as the system would.
 * Many tests also check the backend store, so the screen and the saved records must agree.
 * tearDown closes the screens and stops Koin before the next test.
 */
package com.ixlato.lib.chargecapture

import android.view.View
import android.widget.CheckBox
import android.widget.TextView
import com.google.gson.JsonObject
import com.ixlato.lib.chargecapture.ChargeCaptureHarness.click
import com.ixlato.lib.chargecapture.ChargeCaptureHarness.openChargeCapture
import com.ixlato.lib.chargecapture.ChargeCaptureHarness.pickDate
import com.ixlato.lib.chargecapture.ChargeCaptureHarness.returnResult
import com.ixlato.lib.chargecapture.ChargeCaptureHarness.type
import com.ixlato.lib.chargecapture.ui.patient.CcPatientActivity
import com.ixlato.lib.chargecapture.ui.profile.DhCcProfileTabsActivity
import com.ixlato.lib.chargecapture.ui.historical.CcHistoricalActivity
import com.ixlato.lib.chargecapture.ui.selection.DhCcSelectionActivity
import com.ixlato.lib.chargecapture.ui.summary.DhCcSummaryActivity
import com.ixlato.lib.chargecapture.ui.summary.cpt.DhCcCptFlowActivity
import com.ixlato.lib.chargecapture.ui.summary.diagnosis.DhCcDiagnosesActivity
import com.ixlato.lib.chargecapture.ChargeCaptureHarness.rows
import com.ixlato.lib.chargecapture.ChargeCaptureHarness.rowsWith
import com.ixlato.lib.chargecapture.ChargeCaptureHarness.shown
import com.ixlato.lib.chargecapture.ChargeCaptureHarness.tap
import com.ixlato.lib.chargecapture.ChargeCaptureHarness.tapRow
import com.ixlato.physicians.app.StartTestApplication
import com.ixlato.physicians.app.StartTestSupport
import com.ixlato.physicians.app.StartTestSupport.backend
import com.ixlato.physicians.app.StartTestSupport.views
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
import org.robolectric.annotation.Config
import org.robolectric.Shadows.shadowOf

/** The charge capture jobs (shared/JOBS.md CC-*), each from the app's start and its homescreen button. */
@RunWith(RobolectricTestRunner::class)
@Config(application = StartTestApplication::class)
class ChargeCaptureJobsTest {

    /**
     * Every test starts from the reset store; CC_2, CC_9 and the resubmission test edit it before
     * opening the app.
     */
    @Before
    fun setUp() = backend.reset()

    @After
    fun tearDown() {
        StartTestSupport.closeAll()
        stopKoin()
    }

    /**
     * Blocks until some census row contains the text, then returns all rows; many tests call it
     * only to wait for the census to load.
     */
    private fun census(cc: DhCcActivity, text: String) = rowsWith(cc, R.id.censusRecycler, text)

    /** The census rows now (none while another screen shows). */
    private fun census(cc: DhCcActivity) = cc.findViewById<androidx.recyclerview.widget.RecyclerView?>(R.id.censusRecycler)?.let { rows(it) } ?: emptyList()

    @Test
    fun CC_1_openChecksTheSetupAndShowsTheCensus() {
        // one billing ID: its facilities load, the default one is picked and its census shows
        val cc = openChargeCapture()
        // With a single billing ID the app skips the billing picker, so the census and its summary
        // row with the patient count show straight away.
        assertTrue(census(cc, "Alvarez, Rosa").any { it.contains("Patients: 3") })
        shown(cc, "Mercy General")
    }

    @Test
    fun CC_2_pickABillingId() {
        // A second billing ID for the same employee makes the app stop at the billing picker,
        // which must list it beside the seeded CARD-01.
        backend.store.insert("cc_billing_ids", JsonObject().apply {
            addProperty("username", "maren.okafor@example.org"); addProperty("employeeId", "101")
            addProperty("providerId", "PR104"); addProperty("billingCode", "LAKE-01"); addProperty("providerSpecialtyId", "4"); addProperty("specialty", "Hospital medicine")
            addProperty("userType", "PU"); addProperty("providerGroupNameId", "3")
        })
        val cc = openChargeCapture()
        assertTrue(rowsWith(cc, R.id.billingRecycler, "LAKE-01").any { it.contains("CARD-01") })
        tapRow(cc, R.id.billingRecycler, "LAKE-01")
        shown(cc, "Lakeside Medical Center")
        // The census of the newly picked facility is empty, so no seeded patient row may appear.
        assertTrue(census(cc, "Patients: 0").none { it.contains("Alvarez") })
    }

    @Test
    fun CC_3_pickAProviderGroupAsAnOperationalUser() {
        // User 103 is sent to the provider-group picker before any census shows.
        val cc = openChargeCapture("103")
        rowsWith(cc, R.id.providerRecycler, "Heart Associates")
        // Index 1 is the star of the second row; once starred, that group must move to the top and
        // be stored with providerGroupNameId 1.
        val star = views(cc.findViewById(R.id.providerRecycler)).filterIsInstance<CheckBox>()[1]
        star.performClick()
        // the favourite is stored and listed first
        waitUntil("the favourite listed first") { rows(cc.findViewById(R.id.providerRecycler)).firstOrNull()?.contains("Heart Associates") == true }
        assertEquals("1", backend.store.all("cc_favorite_provider_groups").single().asJsonObject.get("providerGroupNameId").asString)
        tapRow(cc, R.id.providerRecycler, "Heart Associates")
        census(cc, "Alvarez, Rosa")
    }

    @Test
    fun CC_4_pickAFacilityFromTheCensusSubtitle() {
        val cc = openChargeCapture()
        census(cc, "Alvarez, Rosa")
        // The facility name in the census subtitle opens the facility picker.
        tap(cc, "Mercy General")
        rowsWith(cc, R.id.facilityRecycler, "St. Anne Clinic")
        // Stars the second facility and waits until the server holds exactly one favourite, before
        // picking that facility, whose census is empty.
        views(cc.findViewById(R.id.facilityRecycler)).filterIsInstance<CheckBox>()[1].performClick()
        waitUntil("the favourite stored") { backend.store.all("cc_favorite_facilities").size == 1 }
        tapRow(cc, R.id.facilityRecycler, "St. Anne Clinic")
        shown(cc, "St. Anne Clinic")
        assertTrue(census(cc, "Patients: 0").none { it.contains("Alvarez") })
    }

    @Test
    fun CC_5_censusSearchSortAndDischargedSection() {
        val cc = openChargeCapture()
        census(cc, "Alvarez, Rosa")
        tap(cc, "Room")
        // Only patient rows carry an MRN, so this skips the headers before checking which patient
        // sorts first by room.
        waitUntil("the census sorted by room") { rows(cc.findViewById(R.id.censusRecycler)).filter { it.contains("MRN") }.firstOrNull()?.contains("Chen") == true }
        tapRow(cc, R.id.censusRecycler, "Recently discharged")
        census(cc, "Dubois, Amelie")
        // Setting the text directly fires the search; the lowercase fragment must still find the
        // capitalised surname and hide the other patients.
        cc.findViewById<TextView>(R.id.dh_search_edit_text).text = "bren"
        waitUntil("the search") { rows(cc.findViewById(R.id.censusRecycler)).let { r -> r.any { it.contains("Brennan") } && r.none { it.contains("Alvarez") } } }
    }

    @Test
    fun CC_6_removeAPatientFromTheCensus() {
        val cc = openChargeCapture()
        census(cc, "Brennan, Colm")
        val recycler = cc.findViewById<androidx.recyclerview.widget.RecyclerView>(R.id.censusRecycler)
        // Maps the patient's row text to a child index; -1 would make getChildAt return null and
        // the next call throw.
        val row = recycler.getChildAt(rows(recycler).indexOfFirst { it.contains("Brennan") })
        // Clicks the delete button behind the swipe directly and then confirms the removal in the
        // dialog.
        row.findViewById<View>(R.id.swipeItemDeleteButton).performClick()
        tap(cc, "Remove")
        shown(cc, "Patient removed from the census")
        waitUntil("the census without Brennan") { rows(recycler).none { it.contains("Brennan") } }
        // Removal keeps the admission record on the server and only sets its onCensus flag to
        // false.
        assertFalse(backend.store.find("cc_admissions", "2").get("onCensus").asBoolean)
    }

    @Test
    fun CC_7_peekAtAPatientAndHoldForTheProfile() {
        val cc = openChargeCapture()
        census(cc, "Brennan, Colm")
        val recycler = cc.findViewById<androidx.recyclerview.widget.RecyclerView>(R.id.censusRecycler)
        recycler.getChildAt(rows(recycler).indexOfFirst { it.contains("Brennan") })
            .findViewById<View>(R.id.censusItemContentContainer).performLongClick()
        // the popover over the census, then the profile after a longer hold
        assertTrue(shown(cc, "MRN1002").rootView == cc.window.decorView)
        StartTestSupport.idleFor(600)
        val profile = StartTestSupport.next(cc, com.ixlato.lib.chargecapture.ui.profile.DhCcProfileActivity::class.java)
        rowsWith(profile, R.id.profileRecycler, "MRN1002")
    }

    @Test
    fun CC_8_censusPreferencesSavedOnTheServer() {
        val cc = openChargeCapture()
        assertTrue(census(cc, "Chen, Li").none { it.contains("GA:") })
        // Opens the census settings through the options menu, as tapping the toolbar item would.
        shadowOf(cc).clickMenuItem(R.id.censusMenuSettings)
        tap(cc, "Yes")
        tap(cc, "Save")
        // Before the setting no row shows a GA: field; after choosing Yes and saving, exactly one
        // row does, and the choice is stored on the server as selected.
        assertTrue(census(cc, "GA:").single { it.contains("GA:") }.contains("Chen"))
        val saved = backend.store.all("cc_user_preferences").single().asJsonObject
        assertTrue(saved.toString().contains("\"description\":\"Yes\",\"selected\":true"))
    }

    @Test
    fun CC_9_censusFiltersHideWhoWasBilledToday() {
        // Dating bill 1 to today at midnight, in the server's date-time form, lets the Not billed
        // today filter hide that patient.
        backend.store.find("cc_bills", "1").addProperty("dateOfService", java.time.LocalDate.now().toString() + "T00:00:00")
        val cc = openChargeCapture()
        census(cc, "Alvarez, Rosa")
        cc.findViewById<View>(R.id.dhSearchSecondIcon).performClick()
        tap(cc, "Not billed today")
        tap(cc, "Save")
        waitUntil("the census without Alvarez") { census(cc).let { r -> r.any { it.contains("Brennan") } && r.none { it.contains("Alvarez") } } }
        val icon = cc.findViewById<android.widget.ImageView>(R.id.dhSearchSecondIcon).drawable
        // An active filter switches the search bar's second icon to the filled drawable.
        assertEquals(R.drawable.dh_cc_filter_filled, shadowOf(icon).createdFromResId)
    }

    /** Opens the census and taps its button that adds a patient. */
    private fun addPatient(): Pair<DhCcActivity, CcPatientActivity> {
        // Waits for the census first, then taps the add button and returns the census with the
        // patient screen it starts.
        val cc = openChargeCapture()
        census(cc, "Alvarez, Rosa")
        cc.findViewById<View>(R.id.censusFab).performClick()
        return cc to StartTestSupport.next(cc, CcPatientActivity::class.java)
    }

    @Test
    fun CC_10_findAPatientToAdd() {
        val (_, patient) = addPatient()
        // Verify stays disabled until search input is entered.
        assertFalse(shown(patient, "Verify").isEnabled)
        type(patient, R.id.patientInputMrn, "MRN100")
        pickDate(patient, R.id.patientInputDob, java.time.LocalDate.of(1948, 11, 2))
        tap(patient, "Verify")
        // An MRN prefix plus a birth date narrows the matches to one patient and leaves out the
        // other MRN with the same prefix; pickDate passes month 11 to the DatePicker as 10, its
        // zero-based form.
        assertTrue(rowsWith(patient, R.id.matchRecycler, "MRN: MRN1002").none { it.contains("MRN1001") })
    }

    @Test
    fun CC_11_matchedPatientsOpenTheEncounterOfAnActiveOne() {
        val (_, patient) = addPatient()
        type(patient, R.id.patientInputMrn, "MRN100")
        tap(patient, "Verify")
        val matches = rowsWith(patient, R.id.matchRecycler, "Dubois")
        // Without a birth date the prefix matches several patients; splitting the active row on
        // the group name must give two pieces, so that name appears in it exactly once.
        assertTrue(matches.toString(), matches.any { it.contains("Alvarez") && it.contains("Active") && it.split("Heart Associates").size == 2 })
        assertTrue(matches.toString(), matches.any { it.contains("Dubois") && it.contains("Discharged") })
        tapRow(patient, R.id.matchRecycler, "Alvarez")
        // Tapping an active match opens its encounter tabs rather than adding the patient again.
        StartTestSupport.next(patient, DhCcProfileTabsActivity::class.java)
    }

    @Test
    fun CC_12_createANewPatientAndAddToTheCensus() {
        val (cc, patient) = addPatient()
        type(patient, R.id.patientInputMrn, "MRN2001")
        type(patient, R.id.patientInputLastName, "Okoye")
        tap(patient, "Verify")
        // no match: the new-patient form, with what was searched
        type(patient, R.id.patientInputFirstName, "Ada")
        pickDate(patient, R.id.patientInputDob, java.time.LocalDate.of(1980, 5, 2))
        pickDate(patient, R.id.patientInputFirstBillingDate, java.time.LocalDate.now().minusDays(3))
        type(patient, R.id.patientInputRoomNumber, "12")
        tap(patient, "Add to census")
        // Waits for the patient screen to finish and passes its result to the census, as the
        // system would.
        returnResult(cc, patient)
        // Compares the first ten characters of the stored birth date, its date part, with the
        // picked day.
        assertEquals("1980-05-02", backend.store.findBy("cc_patients", "patientMRN", "MRN2001").get("patientDOB").asString.take(10))
        // The new census row must show both the typed name and the typed room.
        assertTrue(census(cc, "Okoye, Ada").any { it.contains("Okoye, Ada") && it.contains("12") })
    }

    @Test
    fun CC_12_readmitADischargedPatient() {
        val (cc, patient) = addPatient()
        type(patient, R.id.patientInputLastName, "Dubois")
        tap(patient, "Verify")
        tapRow(patient, R.id.matchRecycler, "Dubois")
        pickDate(patient, R.id.patientInputFirstBillingDate, java.time.LocalDate.now().minusDays(3))
        tap(patient, "Add to census")
        returnResult(cc, patient)
        census(cc, "Dubois")
        // Readmitting adds a second admission for patient 4 instead of reopening the old one.
        assertTrue(backend.store.all("cc_admissions").count { it.asJsonObject.get("patientId").asString == "4" } == 2)
    }

    /** Opens the census (or its recently discharged section), taps the patient and shows the profile tab. */
    private fun profileOf(name: String, discharged: Boolean = false): DhCcProfileTabsActivity {
        val cc = openChargeCapture()
        // Discharged patients are only listed in the recently discharged section, which has to be
        // opened first.
        if (discharged) {
            census(cc, "Alvarez, Rosa")
            tapRow(cc, R.id.censusRecycler, "Recently discharged")
        }
        tapRow(cc, R.id.censusRecycler, name)
        val tabs = StartTestSupport.next(cc, DhCcProfileTabsActivity::class.java)
        // The tests read profileRecycler only after switching to the Profile tab.
        tap(tabs, "Profile")
        return tabs
    }

    /** Chen's open bill (seeded), from her profile tab. */
    private fun openBill(): Pair<DhCcProfileTabsActivity, DhCcSummaryActivity> {
        val tabs = profileOf("Chen, Li")
        // The seeded open bill is reached through its CPT code row in the profile.
        tapRow(tabs, R.id.profileRecycler, "99232")
        return tabs to StartTestSupport.next(tabs, DhCcSummaryActivity::class.java)
    }

    @Test
    fun CC_13_profileTabShowsThePatientAndItsBills() {
        val tabs = profileOf("Alvarez, Rosa")
        val profile = rowsWith(tabs, R.id.profileRecycler, "99223")
        assertTrue(profile.toString(), profile.any { it.contains("MRN1001") && it.contains("401A") })
        // Checks both the patient details row, by MRN and room, and the row with the bill count.
        assertTrue(profile.toString(), profile.any { it.contains("1 bill") })
    }

    @Test
    fun CC_13_restoreADischargedPatientFromTheProfileTab() {
        val tabs = profileOf("Dubois, Amelie", discharged = true)
        tap(tabs, "Restore")
        // Restoring sets activePatient on admission 4 and closes the tabs screen.
        waitUntil("the patient restored") { backend.store.find("cc_admissions", "4").get("activePatient").asBoolean }
        waitUntil("the profile closed") { tabs.isFinishing }
    }

    @Test
    fun CC_14_billingHistoryFromTheProfile() {
        val tabs = profileOf("Alvarez, Rosa")
        rowsWith(tabs, R.id.profileRecycler, "99223")
        tap(tabs, "Billing history")
        val history = StartTestSupport.next(tabs, CcHistoricalActivity::class.java)
        // rowsWith waits for the history's CPT row; the rows are then read again to find the
        // diagnosis code.
        assertTrue(rowsWith(history, R.id.historicalRecycler, "99223").toString(), rows(history.findViewById(R.id.historicalRecycler)).any { it.contains("I21.4") })
        shown(history, "Patient:  Alvarez, Rosa")
    }

    @Test
    fun CC_15_rankADiagnosisAndSubmitTheBill() {
        val (_, bill) = openBill()
        val lines = rowsWith(bill, R.id.summaryInputRecycler, "I10")
        val recycler = bill.findViewById<androidx.recyclerview.widget.RecyclerView>(R.id.summaryInputRecycler)
        val rank = recycler.getChildAt(lines.indexOfFirst { it.contains("I10") }).findViewById<android.widget.Spinner>(R.id.cptFormItemDiagnosisRankSpinner)
        // Rank spinner items are Pairs whose first value is the rank label; ranking I10 as 1 must
        // leave the other diagnosis ranked 2 on the server.
        rank.setSelection((0 until rank.count).first { (rank.getItemAtPosition(it) as Pair<*, *>).first == "1" })
        // Reads the diagnosis ranks of bill 3's first CPT code as a code-to-rank map, fresh on
        // each poll.
        val ranks = { backend.store.find("cc_bills", "3").getAsJsonArray("cptCodes")[0].asJsonObject.getAsJsonArray("diagnosticCodes")
            .associate { it.asJsonObject.get("diagnosticCode").asString to it.asJsonObject.get("diagnosticRank").asInt } }
        waitUntil("the ranks stored") { ranks() == mapOf("I10" to 1, "I48.91" to 2) }
        tap(bill, "Submit bill")
        // Submitting sets the bill's flag on the server, and the summary screen closes afterwards.
        waitUntil("the bill submitted") { backend.store.find("cc_bills", "3").get("submittedFLag").asBoolean }
        waitUntil("the bill closed") { bill.isFinishing }
    }

    @Test
    fun CC_15_aSubmittedBillOffersResubmission() {
        // Marking bill 3 as submitted before opening makes the summary offer resubmission instead
        // of submission.
        backend.store.find("cc_bills", "3").addProperty("submittedFLag", true)
        val (_, bill) = openBill()
        rowsWith(bill, R.id.summaryInputRecycler, "99232")
        // shown, and enabled only once something has changed
        assertFalse(shown(bill, "Resubmit bill").isEnabled)
    }

    @Test
    fun CC_16_editThePatient() {
        val tabs = profileOf("Alvarez, Rosa")
        rowsWith(tabs, R.id.profileRecycler, "401A")
        tap(tabs, "Edit")
        val edit = StartTestSupport.next(tabs, CcPatientActivity::class.java)
        shown(edit, "Alvarez")
        type(edit, R.id.patientInputRoomNumber, "505")
        tap(edit, "Save")
        // Waits for the server copy first, then hands the edit screen's result back so the profile
        // can show the new room.
        waitUntil("the room stored") { backend.store.find("cc_admissions", "1").get("roomNumber").asString == "505" }
        returnResult(tabs, edit)
        rowsWith(tabs, R.id.profileRecycler, "505")
    }

    @Test
    fun CC_17_pickTheBillingDepartment() {
        val (_, bill) = openBill()
        rowsWith(bill, R.id.summaryInputRecycler, "Cardiology")
        tap(bill, "Cardiology")
        val selection = StartTestSupport.next(bill, DhCcSelectionActivity::class.java)
        val departments = rowsWith(selection, R.id.physiciansRecycler, "Internal Medicine")
        // The department list begins with a None row, ahead of the real departments.
        assertTrue(departments.toString(), departments.first().contains("None"))
        tapRow(selection, R.id.physiciansRecycler, "Internal Medicine")
        returnResult(bill, selection)
        // Back on the summary, the chosen department must show in its row.
        rowsWith(bill, R.id.summaryInputRecycler, "Internal Medicine")
    }

    @Test
    fun CC_17_theSearchFollowsTheTyping() {
        val (_, bill) = openBill()
        rowsWith(bill, R.id.summaryInputRecycler, "Cardiology")
        tap(bill, "Cardiology")
        val selection = StartTestSupport.next(bill, DhCcSelectionActivity::class.java)
        rowsWith(selection, R.id.physiciansRecycler, "Internal Medicine")
        // key by key into the same text, as the keyboard types
        val search = selection.findViewById<com.ixlato.lib.component.widget.DhSearchView>(R.id.physiciansSearchView).editText
        val departments = { rows(selection.findViewById(R.id.physiciansRecycler)) }
        "Car".forEach { search.append(it.toString()); StartTestSupport.idle() }
        waitUntil("the departments starting with Car") { departments().let { r -> r.any { it.contains("Cardiology") } && r.none { it.contains("Internal") } } }
        search.text.clear()
        "Int".forEach { search.append(it.toString()); StartTestSupport.idle() }
        waitUntil("the departments starting with Int") { departments().let { r -> r.any { it.contains("Internal Medicine") } && r.none { it.contains("Cardiology") } } }
    }

    @Test
    fun CC_18_addACptCode() {
        val (_, bill) = openBill()
        rowsWith(bill, R.id.summaryInputRecycler, "99232")
        tap(bill, "Add CPT code")
        val flow = StartTestSupport.next(bill, DhCcCptFlowActivity::class.java)
        tapRow(flow, R.id.cptGroupRecycler, "Initial hospital care")
        tapRow(flow, R.id.cptCodeRecycler, "99221")
        tap(flow, "Save and add another")
        // Reads bill 3 under the backend's lock, as the server may be writing it from a request
        // thread.
        waitUntil("the code stored") { synchronized(backend) { backend.store.find("cc_bills", "3").toString() }.contains("99221") }
    }

    @Test
    fun CC_19_aRequiredModifierMustBeChosen() {
        val (_, bill) = openBill()
        rowsWith(bill, R.id.summaryInputRecycler, "99232")
        tap(bill, "Add CPT code")
        val flow = StartTestSupport.next(bill, DhCcCptFlowActivity::class.java)
        tapRow(flow, R.id.cptGroupRecycler, "Procedures")
        tapRow(flow, R.id.cptCodeRecycler, "93306")
        // the modifier is required: the placeholder does not let the code be saved
        assertFalse(shown(flow, "Save and add another").isEnabled)
        val modifier = flow.findViewById<View>(R.id.cptModifierInputModifier).findViewById<android.widget.Spinner>(R.id.formSpinnerInput)
        modifier.setSelection((0 until modifier.count).first { modifier.getItemAtPosition(it).toString().contains("Significant") })
        StartTestSupport.idle()
        tap(flow, "Save and add another")
        waitUntil("the code stored") { synchronized(backend) { backend.store.find("cc_bills", "3").toString() }.contains("\"cptModifierCode\":\"25\"") }
    }

    @Test
    fun CC_20_selectDiagnoses() {
        val (_, bill) = openBill()
        rowsWith(bill, R.id.summaryInputRecycler, "99232")
        tap(bill, "Add diagnoses")
        val diagnoses = StartTestSupport.next(bill, DhCcDiagnosesActivity::class.java)
        // Two taps select two diagnoses, and both must reach bill 3 on the server before the
        // result goes back to the summary.
        tapRow(diagnoses, R.id.diagnosesRecycler, "I21.4")
        tapRow(diagnoses, R.id.diagnosesRecycler, "I50.9")
        tap(diagnoses, "Save")
        waitUntil("the diagnoses stored") { synchronized(backend) { backend.store.find("cc_bills", "3").toString() }.let { it.contains("I21.4") && it.contains("I50.9") } }
        returnResult(bill, diagnoses)
        rowsWith(bill, R.id.summaryInputRecycler, "I50.9")
    }

    @Test
    fun CC_20_aNewSearchKeepsWhatTheLastOneSelected() {
        val (_, bill) = openBill()
        rowsWith(bill, R.id.summaryInputRecycler, "99232")
        tap(bill, "Add diagnoses")
        val diagnoses = StartTestSupport.next(bill, DhCcDiagnosesActivity::class.java)
        rowsWith(diagnoses, R.id.diagnosesRecycler, "I21.4")
        tap(diagnoses, "Search")
        // types the query into the search tab and taps the found code in that tab's own list
        fun searchAndSelect(query: String, code: String) {
            // Each search tab has its own search view and list, so the visible search view's
            // parent serves as the page and both are looked up inside it.
            val page = views(diagnoses.window.decorView).first { it.id == R.id.diagnosesSearchView && it.isShown }.parent as View
            val search = page.findViewById<com.ixlato.lib.component.widget.DhSearchView>(R.id.diagnosesSearchView).editText
            search.text.clear()
            query.forEach { search.append(it.toString()); StartTestSupport.idle() }
            val recycler = page.findViewById<androidx.recyclerview.widget.RecyclerView>(R.id.diagnosesRecycler)
            waitUntil("$code found") { rows(recycler).any { it.contains(code) } }
            click(views(recycler).filterIsInstance<TextView>().first { it.text == code })
        }
        // The second search replaces the query, yet the code chosen in the first search must still
        // be saved along with the second.
        searchAndSelect("I5", "I50.9")
        searchAndSelect("I2", "I21.4")
        tap(diagnoses, "Save")
        waitUntil("the diagnoses saved") { diagnoses.isFinishing }
        val stored = synchronized(backend) { backend.store.find("cc_bills", "3").toString() }
        assertTrue(stored, stored.contains("I50.9") && stored.contains("I21.4"))
    }

    @Test
    fun CC_21_singleProfileScreenOpensABill() {
        val cc = openChargeCapture()
        census(cc, "Alvarez, Rosa")
        val recycler = cc.findViewById<androidx.recyclerview.widget.RecyclerView>(R.id.censusRecycler)
        // A long click followed by a 600 ms hold opens the single profile screen, whose bill row
        // leads on to the summary.
        recycler.getChildAt(rows(recycler).indexOfFirst { it.contains("Alvarez") })
            .findViewById<View>(R.id.censusItemContentContainer).performLongClick()
        StartTestSupport.idleFor(600)
        val profile = StartTestSupport.next(cc, com.ixlato.lib.chargecapture.ui.profile.DhCcProfileActivity::class.java)
        tapRow(profile, R.id.profileRecycler, "99223")
        val bill = StartTestSupport.next(profile, DhCcSummaryActivity::class.java)
        rowsWith(bill, R.id.summaryInputRecycler, "I21.4")
    }
}

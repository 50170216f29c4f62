/*
 * Drives the charge capture screens under Robolectric against a local backend whose store the
 * tests read and edit directly. The tests check that form rules, server refusals and failed
 * requests leave both the stored data and the screens as they were. Each test starts from a
 * freshly reset backend, opens the census through the harness helpers and waits for a known row
 * before acting, so clicks land on loaded data. Two tests skip the screens and check plain value
 * types. Teardown closes every screen and stops Koin so the next test can start it again.
 */
package com.ixlato.lib.chargecapture

import android.view.View
import android.widget.CheckBox
import com.ixlato.lib.chargecapture.ChargeCaptureHarness.openChargeCapture
import com.ixlato.lib.chargecapture.ChargeCaptureHarness.pickDate
import com.ixlato.lib.chargecapture.ChargeCaptureHarness.rows
import com.ixlato.lib.chargecapture.ChargeCaptureHarness.rowsWith
import com.ixlato.lib.chargecapture.ChargeCaptureHarness.shown
import com.ixlato.lib.chargecapture.ChargeCaptureHarness.tap
import com.ixlato.lib.chargecapture.ChargeCaptureHarness.tapRow
import com.ixlato.lib.chargecapture.ChargeCaptureHarness.type
import com.ixlato.lib.chargecapture.api.responses.PatientInfo
import com.ixlato.lib.chargecapture.ui.form.FormSelectorValue
import com.ixlato.lib.chargecapture.ui.form.FormSelectorValueInt
import com.ixlato.lib.chargecapture.ui.form.FormSelectorValueLong
import com.ixlato.lib.chargecapture.ui.form.FormSelectorValueString
import com.ixlato.lib.chargecapture.ui.patient.CcPatientActivity
import com.ixlato.lib.chargecapture.ui.profile.DhCcProfileTabsActivity
import com.ixlato.lib.chargecapture.ui.summary.DhCcSummaryActivity
import com.ixlato.physicians.app.StartTestApplication
import com.ixlato.physicians.app.StartTestSupport
import com.ixlato.physicians.app.StartTestSupport.backend
import com.ixlato.physicians.app.StartTestSupport.views
import com.ixlato.physicians.app.StartTestSupport.next
import com.ixlato.physicians.app.StartTestSupport.waitUntil
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowToast
import java.time.LocalDate

/** The rules and error paths the charge capture jobs rest on. */
@RunWith(RobolectricTestRunner::class)
@Config(application = StartTestApplication::class)
class ChargeCaptureRulesTest {

    /**
     * Resets the backend store before each test, so edits made by one test, such as the emptied
     * diagnoses of bill 3, are gone for the next.
     */
    @Before
    fun setUp() = backend.reset()

    @After
    fun tearDown() {
        // Screens are closed first and then Koin is stopped; Koin can only be started once at a
        // time, so leaving it running would make the next test's start fail.
        StartTestSupport.closeAll()
        stopKoin()
    }

    /**
     * Opens the census and waits for the Alvarez row, so the list has loaded before the add button
     * is pressed; returns the patient screen that the click starts.
     */
    private fun addPatient(): CcPatientActivity {
        val cc = openChargeCapture()
        rowsWith(cc, R.id.censusRecycler, "Alvarez")
        cc.findViewById<View>(R.id.censusFab).performClick()
        return next(cc, CcPatientActivity::class.java)
    }

    @Test
    fun patientFormRefusesWhatIsMissingOrOutOfOrder() {
        val patient = addPatient()
        // nothing entered: nothing to verify
        assertFalse(shown(patient, "Verify").isEnabled)
        // a date of birth in the future is refused by the picker
        pickDate(patient, R.id.patientInputDob, LocalDate.now().plusDays(1))
        // ShadowToast records each toast, so the refusal is read back as the text of the latest
        // one.
        assertEquals("The date of birth can't be in the future", ShadowToast.getTextOfLatestToast())
        type(patient, R.id.patientInputMrn, "MRN1001")
        type(patient, R.id.patientInputLastName, "Alvarez-Ruiz")
        tap(patient, "Verify")
        // a new patient whose first billing date is before the birth can't be added
        type(patient, R.id.patientInputFirstName, "Rosa")
        val birth = LocalDate.now().minusMonths(6)
        // The billing date is set before the birth date, so the check must also run when the date
        // of birth changes: with birth six months ago, billing at birth minus 10 days keeps the
        // add button disabled, and birth plus 1 day is the date the later tap uses.
        pickDate(patient, R.id.patientInputFirstBillingDate, birth.minusDays(10))
        pickDate(patient, R.id.patientInputDob, birth)
        assertFalse(shown(patient, "Add to census").isEnabled)
        pickDate(patient, R.id.patientInputFirstBillingDate, birth.plusDays(1))
        // the server refuses a second patient with the same MRN, and the user is told
        tap(patient, "Add to census")
        shown(patient, "A patient with this MRN already exists.")
        // The patient table still holds four records after the refusal, so the duplicate MRN added
        // nothing.
        assertEquals(4, backend.store.all("cc_patients").size)
    }

    @Test
    fun aPatientWithAnOpenBillStaysOnTheCensus() {
        val cc = openChargeCapture()
        rowsWith(cc, R.id.censusRecycler, "Chen, Li")
        val recycler = cc.findViewById<androidx.recyclerview.widget.RecyclerView>(R.id.censusRecycler)
        // Finds the Chen row by its text and presses that child's delete button; the row's index
        // among the texts is used as its child index in the recycler.
        recycler.getChildAt(rows(recycler).indexOfFirst { it.contains("Chen") }).findViewById<View>(R.id.swipeItemDeleteButton).performClick()
        shown(cc, "This patient has a bill that is not submitted yet.")
        // Admission 3 still has onCensus set to true in the store, so the refused removal changed
        // nothing there.
        assertTrue(backend.store.find("cc_admissions", "3").get("onCensus").asBoolean)
    }

    @Test
    fun leavingChangedCensusSettingsAsksToDiscardThem() {
        val cc = openChargeCapture()
        rowsWith(cc, R.id.censusRecycler, "Alvarez")
        // Clicks the settings item through the Robolectric shadow instead of opening the options
        // menu.
        org.robolectric.Shadows.shadowOf(cc).clickMenuItem(R.id.censusMenuSettings)
        tap(cc, "Yes")
        cc.onBackPressed()
        tap(cc, "Discard")
        rowsWith(cc, R.id.censusRecycler, "Alvarez")
        // No user preference record was written, so discarding dropped the changed settings.
        assertTrue(backend.store.all("cc_user_preferences").isEmpty())
    }

    @Test
    fun aFailedFavouriteKeepsTheFacilityList() {
        val cc = openChargeCapture()
        rowsWith(cc, R.id.censusRecycler, "Alvarez")
        tap(cc, "Mercy General")
        rowsWith(cc, R.id.facilityRecycler, "St. Anne Clinic")
        // Looks the check boxes up again on every call, so a rebound list is read as it is now;
        // index 1 is the second facility.
        val box = { i: Int -> views(cc.findViewById(R.id.facilityRecycler)).filterIsInstance<CheckBox>()[i] }
        box(1).performClick()
        // Polls until the store holds one favourite and the second box shows as checked, so the
        // server and the screen agree before the record is removed.
        waitUntil("the favourite shown") { backend.store.all("cc_favorite_facilities").size == 1 && box(1).isChecked }
        // the favourite is gone on the server: taking it off fails, the user is told and both facilities stay
        backend.store.remove("cc_favorite_facilities", backend.store.all("cc_favorite_facilities")[0].asJsonObject.get("id").asString)
        box(1).performClick()
        shown(cc, "Not a favourite.")
        val facilities = rows(cc.findViewById(R.id.facilityRecycler))
        // The rows are passed as the message, so a failure shows which facilities were left.
        assertEquals(facilities.toString(), 2, facilities.size)
    }

    @Test
    fun aCptCodeWithoutDiagnosesCanNotBeSubmitted() {
        // The first CPT code of bill 3 gets an empty diagnosis array before the app opens, so the
        // bill loads without diagnoses from the start.
        backend.store.find("cc_bills", "3").getAsJsonArray("cptCodes")[0].asJsonObject.add("diagnosticCodes", com.google.gson.JsonArray())
        val cc = openChargeCapture()
        tapRow(cc, R.id.censusRecycler, "Chen, Li")
        val tabs = next(cc, DhCcProfileTabsActivity::class.java)
        tap(tabs, "Profile")
        tapRow(tabs, R.id.profileRecycler, "99232")
        val bill = next(tabs, DhCcSummaryActivity::class.java)
        rowsWith(bill, R.id.summaryInputRecycler, "99232")
        // Passes only if no shown text view reads "Submit bill", so the submit action is not
        // offered.
        assertTrue(views(bill.window.decorView).none { it.isShown && (it as? android.widget.TextView)?.text == "Submit bill" })
    }

    @Test
    fun profileDepartmentKeepsItsIdAndName() {
        // The department is built from the separate id and name fields of PatientInfo.
        val department = PatientInfo(departmentId = "D1", departmentName = "Cardiology").department!!
        assertEquals("D1", department.id)
        assertEquals("Cardiology", department.name)
        // both are needed for a department
        assertNull(PatientInfo(departmentId = "D1").department)
    }

    @Test
    fun aFormValueKeepsItsDataThroughAParcel() {
        val parcel = android.os.Parcel.obtain()
        val values = listOf(
            FormSelectorValue("Room 12", FormSelectorValueString("12")),
            FormSelectorValue("5", FormSelectorValueInt(5)),
            FormSelectorValue("Dec 1", FormSelectorValueLong(1764547200000L)))
        // Each value is written with flags 0, the parcel is rewound to position 0 and the values
        // are read back in the same order; assertEquals compares through FormSelectorValue's
        // equals, covering the string, int and long payloads.
        values.forEach { parcel.writeParcelable(it, 0) }
        parcel.setDataPosition(0)
        values.forEach { assertEquals(it, parcel.readParcelable<FormSelectorValue>(FormSelectorValue::class.java.classLoader)) }
        // Hands the parcel back to the pool once the reads are done.
        parcel.recycle()
    }
}

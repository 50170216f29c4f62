/*
 * Drives the patient-list jobs that revolve around one patient, starting from the rounds screen
 * that PatientListHarness opens. Tests reach a patient from the worklist or the all-patients
 * search, then act on the tabbed patient screen, an encounter form or a picker. Form questions are
 * found by the simple class name of their view. Picker results are handed back either through the
 * harness's returnResult or by feeding receiveResult the intent that asked() returns. Each test
 * checks its outcome in the backend's store or in the rows and text shown afterwards. The backend
 * is reset before each test, and screens and Koin are closed after it.
 */
package com.ixlato.lib.patientlist

import android.Manifest
import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.provider.MediaStore
import android.view.View
import android.widget.CheckBox
import android.widget.EditText
import android.widget.Spinner
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.ixlato.lib.barcode.DhBarcodeCaptureActivity
import com.ixlato.lib.component.widget.DhSearchView
import com.ixlato.lib.patientlist.PatientListHarness.all
import com.ixlato.lib.patientlist.PatientListHarness.asked
import com.ixlato.lib.patientlist.PatientListHarness.assertContains
import com.ixlato.lib.patientlist.PatientListHarness.returnResult
import com.ixlato.lib.patientlist.PatientListHarness.rounds
import com.ixlato.lib.patientlist.PatientListHarness.rows
import com.ixlato.lib.patientlist.PatientListHarness.scanned
import com.ixlato.lib.patientlist.PatientListHarness.screen
import com.ixlato.lib.patientlist.PatientListHarness.settle
import com.ixlato.lib.patientlist.PatientListHarness.tap
import com.ixlato.lib.patientlist.PatientListHarness.tapRow
import com.ixlato.lib.patientlist.model.DhEmCode
import com.ixlato.lib.patientlist.ui.DhPatientListActivity
import com.ixlato.lib.patientlist.ui.barcode.PatientBarcodeActivity
import com.ixlato.lib.patientlist.ui.department.DhPatientListDepartmentActivity
import com.ixlato.lib.patientlist.ui.emcode.DhPatientListEmCodeActivity
import com.ixlato.lib.patientlist.ui.encounter.form.DhEncounterFormActivity
import com.ixlato.lib.patientlist.ui.patient.DhPatientListPatientTabbedActivity
import com.ixlato.lib.patientlist.ui.patient.manage.DhPatientManageActivity
import com.ixlato.lib.patientlist.ui.procedure.DhPatientListProcedureActivity
import com.ixlato.lib.patientlist.ui.transfer.DhPatientListTransferPatientActivity
import com.ixlato.physicians.app.StartTestApplication
import com.ixlato.physicians.app.StartTestSupport
import com.ixlato.physicians.app.StartTestSupport.backend
import com.ixlato.physicians.app.StartTestSupport.context
import com.ixlato.physicians.app.StartTestSupport.next
import com.ixlato.physicians.app.StartTestSupport.pause
import com.ixlato.physicians.app.StartTestSupport.waitUntil
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import java.awt.image.BufferedImage
import java.time.Instant
import java.time.LocalDate
import java.time.Period
import java.time.ZoneOffset
import javax.imageio.ImageIO

/** The patient lists' jobs around one patient: encounters, the profile, its pickers, barcode and transfer (from the app's start). */
@RunWith(RobolectricTestRunner::class)
@Config(application = StartTestApplication::class)
class PatientListEncounterTest {

    /**
     * Tests here write patients, encounters and transfers, so each one starts from a reset store.
     */
    @Before
    fun setUp() = backend.reset()

    @After
    fun tearDown() {
        StartTestSupport.closeAll()
        stopKoin()
    }

    /**
     * The Whitfield row is taken as the sign that the worklist has loaded.
     */
    private fun worklist(rounds: Activity): RecyclerView {
        val recycler = rounds.findViewById<RecyclerView>(R.id.dh_pl_schedule_recycler)
        waitUntil("my worklist") { rows(recycler).any { it.contains("Whitfield") } }
        return recycler
    }

    /** PL-9 as a row of my worklist opens it: the "Add encounter" tab with its form. */
    private fun addEncounter(name: String, rounds: DhPatientListActivity = rounds()): DhPatientListPatientTabbedActivity {
        // Tapping a worklist row opens the patient's tabbed screen on its "Add encounter" tab.
        tapRow(worklist(rounds), name)
        val patient = next(rounds, DhPatientListPatientTabbedActivity::class.java)
        // The form is ready once its E/M code question exists.
        question(patient, "RoundsEmCodeInputView")
        return patient
    }

    /** PL-10 as the all-patients search opens it for Keiko Tanaka (her 25 encounters, one transfer). */
    private fun tanakasProfile(): Pair<DhPatientListActivity, DhPatientListPatientTabbedActivity> {
        val rounds = rounds()
        // Page 2 of the pager holds the all-patients search.
        rounds.findViewById<ViewPager>(R.id.dh_activity_pager_view_pager).currentItem = 2
        // ViewPager builds pages while it lays out, so the search view may not exist right after
        // currentItem is set.
        waitUntil("the search view") { rounds.findViewById<DhSearchView>(R.id.dh_pl_all_patient_search_view) != null }
        rounds.findViewById<DhSearchView>(R.id.dh_pl_all_patient_search_view).editText.setText("Tanaka")
        tapRow(rounds.findViewById(R.id.dh_pl_all_patient_recycler), "Tanaka")
        val patient = next(rounds, DhPatientListPatientTabbedActivity::class.java)
        // The profile counts every encounter, so "25 encounters total" appears only once her full
        // record has loaded.
        waitUntil("the profile") { rows(profile(patient)).any { it.contains("25 encounters total") } }
        return rounds to patient
    }

    private fun profile(patient: Activity) = patient.findViewById<RecyclerView>(R.id.dh_pl_patient_detail_recycler)

    /**
     * Scans the whole window on each poll and returns the first view, in traversal order, whose
     * class has the given simple name.
     */
    private fun question(activity: Activity, viewClass: String): View {
        var question: View? = null
        waitUntil("the $viewClass question") {
            question = all<View>(activity.window.decorView).firstOrNull { it.javaClass.simpleName == viewClass }
            question != null
        }
        // The wait only ends once question is set, so the non-null assertion cannot fail here.
        return question!!
    }

    /**
     * Clicks every view that all() yields for the question, so whichever child handles the tap
     * receives it.
     */
    private fun tapQuestion(activity: Activity, viewClass: String) = all<View>(question(activity, viewClass)).forEach { it.performClick() }

    /**
     * The clock runs 1500 ms before the form's single positive button is pressed.
     */
    private fun save(form: Activity) {
        pause(1500)
        form.findViewById<View>(R.id.dh_form_controller_btn_positive_single).performClick()
    }

    /** Picks the E/M code 99232, as its picker hands it back. */
    private fun pickEmCode(patient: Activity) {
        // The picker screen is skipped. Its intent, found by asked(), receives a DhEmCode with id
        // "4" and code "99232", and PL_21 later reads that id back as codes[0].
        tapQuestion(patient, "RoundsEmCodeInputView")
        shadowOf(patient).receiveResult(asked(patient), Activity.RESULT_OK,
            Intent().putExtra("extra_em_code", DhEmCode("4", "99232 Subsequent hospital care, moderate", "99232")))
    }

    /** Answers the status and E/M code as PL-21 does, then saves: the answer is read back and the form closes. */
    private fun saveEncounter(patient: Activity) {
        // The status spinner is set to option 1. PL_21 picks option 2 instead, which is stored as
        // "discharged".
        all<Spinner>(question(patient, "RoundsSpinnerInputView")).single().setSelection(1)
        pickEmCode(patient)
        save(patient)
        // The form finishing is the sign that the save succeeded.
        waitUntil("the encounter saved and the form closed") { patient.isFinishing }
    }

    @Test
    fun PL_8_missedEncounterCompletedWithAFaceSheet() {
        // The camera feature and the camera and storage permissions are granted, so the face sheet
        // goes straight to the camera intent.
        shadowOf(context.packageManager).setSystemFeature(PackageManager.FEATURE_CAMERA, true)
        shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
            Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
        val rounds = rounds()
        val worklist = worklist(rounds)
        // The last row naming Castellanos is the missed encounter. Its index is used for
        // getChildAt, which assumes the laid-out children follow the order of the rows.
        val missed = rows(worklist).indexOfLast { it.contains("Castellanos") }
        worklist.getChildAt(missed).performClick()
        val form = next(rounds, DhEncounterFormActivity::class.java)
        question(form, "RoundsFaceSheetInputView")
        // Taps the first face sheet slot.
        form.findViewById<View>(R.id.dh_pl_facesheet_1).performClick()
        val camera = asked(form)
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.action)
        // the camera app writes its photo where it was asked to (the app's file provider maps it to its external cache), then answers OK
        val photo = java.io.File(context.externalCacheDir, camera.getParcelableExtra<Uri>(MediaStore.EXTRA_OUTPUT)!!.lastPathSegment!!)
        // A real 64×48 JPEG is written, so the upload has an image file to read.
        ImageIO.write(BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB), "jpg", photo)
        // The result carries no data, since the photo was written to the EXTRA_OUTPUT location.
        shadowOf(form).receiveResult(camera, Activity.RESULT_OK, null)
        pause(1000)
        save(form)
        // Encounter "3" is the missed one, and it must end up with exactly one face sheet.
        waitUntil("the face sheet uploaded") { backend.store.find("pl_encounters", "3").getAsJsonArray("face_sheets")?.size() == 1 }
        waitUntil("the form closed") { form.isFinishing }
        returnResult(form, rounds)
        // The worklist must still list Whitfield, and the "1 missed" marker must be gone.
        waitUntil("the missed encounter completed") { rows(worklist).let { r -> r.any { it.contains("Whitfield") } && r.none { it.contains("1 missed") } } }
    }

    @Test
    fun PL_9_patientScreenSwitchesFromAddEncounterToProfile() {
        val patient = addEncounter("Abernathy")
        patient.findViewById<ViewPager>(R.id.dh_activity_pager_view_pager).currentItem = 1
        // Either name order is accepted in the profile's rows.
        waitUntil("the profile") { rows(profile(patient)).any { it.contains("Jonah Abernathy") || it.contains("Abernathy, Jonah") } }
    }

    @Test
    fun PL_10_profilePagesTheEncounterHistory() {
        val (_, patient) = tanakasProfile()
        val recycler = profile(patient)
        // The date of birth is stored in epoch seconds. It is read, and the age computed, in UTC.
        val born = Instant.ofEpochSecond(backend.store.find("pl_patients", "4").get("date_of_birth").asLong).atZone(ZoneOffset.UTC).toLocalDate()
        // counted before the waits below, whose layouts may already fetch the second page
        val firstPage = recycler.adapter!!.itemCount
        // The trailing space keeps the check exact: for age 4, "Age: 4 " does not match a row
        // reading "Age: 45 ".
        val age = "Age: ${Period.between(born, LocalDate.now(ZoneOffset.UTC)).years} "
        // the recycler replaces its placeholder rows as the patient loads, so the age's row is found by its text, not its index
        waitUntil("a profile row with \"$age\"") { rows(recycler).any { it.contains(age) } }
        settle()
        // Measures and lays out at an exact 1080×1920 size, scrolls to the last item of the first
        // page, then lays out again. scrollToPosition takes effect only on the next layout.
        recycler.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        recycler.layout(0, 0, 1080, 1920)
        recycler.scrollToPosition(firstPage - 1)
        recycler.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        recycler.layout(0, 0, 1080, 1920)
        // The list has to grow by exactly 5 items over the first page.
        waitUntil("the second page of encounters") { recycler.adapter!!.itemCount == firstPage + 5 }
    }

    @Test
    fun PL_11_patientEditedFromTheProfile() {
        val (_, patient) = tanakasProfile()
        val edit = patient.findViewById<View>(R.id.dh_patient_info_btn_edit)
        edit.performClick()
        val manage = next(patient, DhPatientManageActivity::class.java)
        // A field showing "210" is the sign that the stored patient's answers have been filled in.
        waitUntil("the patient's answers") { all<EditText>(manage.window.decorView).any { it.text.toString() == "210" } }
        // The last EditText is the notes field, which the store check below reads.
        all<EditText>(manage.window.decorView).last().setText("Allergic to penicillin")
        save(manage)
        waitUntil("the patient saved") { backend.store.find("pl_patients", "4").get("notes").asString == "Allergic to penicillin" }
        waitUntil("the edit closed") { manage.isFinishing }
        returnResult(manage, patient)
        waitUntil("the profile reloaded") { rows(profile(patient)).any { it.contains("Allergic to penicillin") } }
    }

    @Test
    fun PL_11_patientAddedToMyWorklist() {
        val rounds = rounds()
        rounds.findViewById<View>(R.id.dh_pl_add_worklist_fab).performClick()
        val manage = next(rounds, DhPatientManageActivity::class.java)
        // The form is ready once a spinner with four options has its adapter. That same spinner is
        // set to option 1 below.
        waitUntil("the patient form") { all<Spinner>(manage.window.decorView).any { it.adapter != null && it.adapter.count == 4 } }
        val fields = all<EditText>(manage.window.decorView)
        // The first two fields take the first and last name, checked in the store below.
        fields[0].setText("Quentin")
        fields[1].setText("Marlowe")
        all<Spinner>(manage.window.decorView).first { it.adapter != null && it.adapter.count == 4 }.setSelection(1)
        save(manage)
        waitUntil("the patient stored") { backend.store.findBy("pl_patients", "last_name", "Marlowe") != null }
        val stored = backend.store.findBy("pl_patients", "last_name", "Marlowe")
        assertEquals("Quentin", stored.get("first_name").asString)
        // The new patient is assigned to user "101" as primary physician.
        assertEquals("101", stored.get("primary_physician_id").asString)
        waitUntil("the form closed") { manage.isFinishing }
        returnResult(manage, rounds)
        waitUntil("the new patient on my worklist") { rows(worklist(rounds)).any { it.contains("Marlowe") } }
    }

    @Test
    fun PL_12_newPatientScannedAndAddedToMyWorklist() {
        shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA)
        val rounds = rounds()
        worklist(rounds)
        rounds.findViewById<View>(R.id.dh_pl_add_barcode).performClick()
        val barcode = next(rounds, PatientBarcodeActivity::class.java)
        // scanned returns the capture intent and delivers this barcode text. The assertions below
        // read it as MRN 200301, last name Marlowe and first name Quentin.
        val scan = scanned(barcode, "200301^Marlowe^Quentin")
        assertEquals(DhBarcodeCaptureActivity::class.java.name, scan.component!!.className)
        waitUntil("the scanned patient") { screen(barcode).contains("Marlowe") }
        tap(barcode, "Add to worklist")
        waitUntil("the scan screen closed") { barcode.isFinishing }
        val stored = backend.store.findBy("pl_patients", "MRN", "200301")
        assertEquals("Quentin", stored.get("first_name").asString)
        // The scanned patient is stored with location "1".
        assertEquals("1", stored.get("location_id").asString)
        assertEquals("101", stored.get("primary_physician_id").asString)
    }

    @Test
    fun PL_12_cameraAskedAgainFromTheRationale() {
        // the camera was denied once: opening the scanner shows the rationale first
        shadowOf(context.packageManager).setShouldShowRequestPermissionRationale(Manifest.permission.CAMERA, true)
        val rounds = rounds()
        worklist(rounds)
        rounds.findViewById<View>(R.id.dh_pl_add_barcode).performClick()
        val barcode = next(rounds, PatientBarcodeActivity::class.java)
        waitUntil("the rationale") { ShadowDialog.getLatestDialog()?.isShowing == true }
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        // Idling lets the rationale's positive button act before the test checks that the screen
        // stayed open.
        StartTestSupport.idle()
        assertFalse("the screen closed instead of asking for the camera again", barcode.isFinishing)
        // the system is asked again for the camera (the request a fragment makes is started as a screen)
        assertEquals(listOf(Manifest.permission.CAMERA), asked(barcode).getStringArrayExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES")?.toList())
    }

    @Test
    fun PL_15_patientTransferredToAPreviousPhysician() {
        val (_, patient) = tanakasProfile()
        // The transfer screen is opened from the patient screen's options menu.
        shadowOf(patient).clickMenuItem(R.id.menu_transfer_view)
        val transfer = next(patient, DhPatientListTransferPatientActivity::class.java)
        val recycler = transfer.findViewById<RecyclerView>(R.id.dh_pl_transfer_recycler)
        tapRow(recycler, "Lindqvist")
        // Row 1 is expected to show the chosen physician once Lindqvist's row has been tapped.
        waitUntil("the physician chosen") { rows(recycler)[1].contains("Lindqvist") }
        tap(transfer, "Save")
        waitUntil("the transfer saved") { transfer.isFinishing }
        // Lindqvist is user "102", who becomes the primary physician.
        assertEquals("102", backend.store.find("pl_patients", "4").get("primary_physician_id").asString)
        // Tanaka already had one transfer, so saving this one brings the count to two.
        assertEquals(2, backend.store.list("pl_transfers").size())
    }

    @Test
    fun PL_18_departmentPicked() {
        val rounds = rounds()
        // The same rounds screen is passed in so the test can return to it later.
        val patient = addEncounter("Abernathy", rounds)
        tapQuestion(patient, "RoundsDepartmentInputView")
        val departments = next(patient, DhPatientListDepartmentActivity::class.java)
        tapRow(departments.findViewById(R.id.dh_pl_list_select_recycler), "Neurology")
        // The department pick is handed back to the patient screen, which then shows it.
        returnResult(departments, patient)
        waitUntil("the department shown") { screen(patient).contains("Neurology") }
        saveEncounter(patient)
        // reopened from the patient's profile, the saved encounter shows its department
        returnResult(patient, rounds)
        // The saved encounter moves the patient into a "Completed today" section.
        waitUntil("the completed section") { rows(worklist(rounds)).any { it.contains("Completed today") } }
        // Tapping the section's container makes its patients reachable, so Abernathy can be opened
        // again.
        rounds.findViewById<View>(R.id.dh_pl_expandable_container).performClick()
        val again = addEncounter("Abernathy", rounds)
        again.findViewById<ViewPager>(R.id.dh_activity_pager_view_pager).currentItem = 1
        // The saved encounter is the profile row reading "Maren Okafor Continuing".
        tapRow(profile(again), "Maren Okafor Continuing")
        val form = next(again, DhEncounterFormActivity::class.java)
        waitUntil("the encounter's department") { screen(form).contains("Neurology") }
    }

    @Test
    fun PL_19_proceduresPicked() {
        val patient = addEncounter("Abernathy")
        tapQuestion(patient, "RoundsProceduresInputView")
        val procedures = next(patient, DhPatientListProcedureActivity::class.java)
        val list = procedures.findViewById<RecyclerView>(R.id.dh_pl_list_select_recycler)
        waitUntil("the procedures") { rows(list).any { it.contains("Echocardiogram") } }
        // For each name, the row is found by its text and its only checkbox is clicked. single()
        // fails if the row has no checkbox or more than one.
        for (name in listOf("Echocardiogram", "Cardiac catheterization")) all<CheckBox>(list.getChildAt(rows(list).indexOfFirst { it.contains(name) })).single().performClick()
        shadowOf(procedures).clickMenuItem(R.id.menu_save)
        returnResult(procedures, patient)
        waitUntil("the procedures shown") { screen(patient).contains("Echocardiogram, Cardiac catheterization") }
        saveEncounter(patient)
        // The procedures are stored as ids "1" and "2", in this order.
        assertEquals(listOf("1", "2"), backend.store.list("pl_encounters").last().asJsonObject.getAsJsonArray("procedures").map { it.asString })
    }

    @Test
    fun PL_19_preselectedProcedureUnticked() {
        val patient = addEncounter("Abernathy")
        for (visit in 1..2) {
            // the first visit ticks Echocardiogram; the second opens with it preselected and unticks it
            tapQuestion(patient, "RoundsProceduresInputView")
            // Each visit opens a fresh picker screen and returns to the same patient screen.
            val procedures = next(patient, DhPatientListProcedureActivity::class.java)
            val list = procedures.findViewById<RecyclerView>(R.id.dh_pl_list_select_recycler)
            waitUntil("the procedures") { rows(list).any { it.contains("Echocardiogram") } }
            all<CheckBox>(list.getChildAt(rows(list).indexOfFirst { it.contains("Echocardiogram") })).single().performClick()
            // Rebinding after the tick checks that the picker keeps the toggled state rather than
            // the state it was preselected with.
            list.adapter!!.notifyDataSetChanged()
            rows(list) // the list rebinds its rows, as a relayout does
            shadowOf(procedures).clickMenuItem(R.id.menu_save)
            returnResult(procedures, patient)
            // Echocardiogram must show after the first visit and be gone after the second.
            waitUntil("Echocardiogram picked after visit $visit only if ticked there") { screen(patient).contains("Echocardiogram") == (visit == 1) }
        }
    }

    @Test
    fun PL_20_emCodePicked() {
        val patient = addEncounter("Abernathy")
        tapQuestion(patient, "RoundsEmCodeInputView")
        val codes = next(patient, DhPatientListEmCodeActivity::class.java)
        // tapRow matches on containment, so "99232" picks that code's row.
        tapRow(codes.findViewById(R.id.emCodeListRecycler), "99232")
        returnResult(codes, patient)
        waitUntil("the code shown") { screen(patient).contains("99232") }
    }

    @Test
    fun PL_21_roundsQuestionsAnsweredAndSent() {
        val patient = addEncounter("Abernathy")
        // The location is set to option 1 and the status to option 2, which the store records as
        // discharge code "discharged".
        all<Spinner>(question(patient, "RoundsLocationInputView")).single().setSelection(1)
        all<Spinner>(question(patient, "RoundsSpinnerInputView")).single().setSelection(2)
        // The last EditText is the notes field.
        all<EditText>(patient.window.decorView).last().setText("Stable overnight")
        pickEmCode(patient)
        // The count is taken before saving, so the new encounter sits at index before.
        val before = backend.store.list("pl_encounters").size()
        save(patient)
        waitUntil("the encounter stored") { backend.store.list("pl_encounters").size() == before + 1 }
        val stored = backend.store.list("pl_encounters").get(before).asJsonObject
        // Abernathy is patient "3".
        assertEquals("3", stored.get("patient_id").asString)
        // "4" is the id of the DhEmCode that pickEmCode handed back, not the code 99232 itself.
        assertEquals("4", stored.getAsJsonArray("codes").get(0).asString)
        assertEquals("discharged", stored.get("discharge_code").asString)
        assertContains(stored.get("notes").asString, "Stable overnight")
    }
}

package com.ixlato.physician.directory

import android.app.Activity
import android.app.Application
import android.content.DialogInterface
import android.content.Intent
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.google.android.material.tabs.TabLayout
import com.google.gson.JsonObject
import com.ixlato.lib.component.ui.DhBaseConductorActivity
import com.ixlato.lib.component.widget.DhSearchView
import com.ixlato.physician.directory.DirectoryHarness.row
import com.ixlato.physician.directory.DirectoryHarness.rows
import com.ixlato.physician.directory.DirectoryHarness.tapRow
import com.ixlato.physician.directory.DirectoryHarness.waitFor
import com.ixlato.physician.directory.ui.edit.DirEditActivity
import com.ixlato.physician.directory.ui.edit.DirEditController
import com.ixlato.physician.directory.ui.edit.DirEditType
import com.ixlato.physician.directory.ui.groups.GroupSearchActivity
import com.ixlato.physician.directory.ui.itemdetail.DirDetailType
import com.ixlato.physician.directory.ui.itemdetail.DirectoryDetailActivity
import com.ixlato.physician.directory.ui.phonebook.DirPhonebookActivity
import com.ixlato.physician.directory.ui.phonebook.DirPhonebookController
import com.ixlato.physician.directory.ui.phonebook.add.DirPhonebookAddFromDirectoryActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.fakes.RoboMenuItem
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import stubs.backend.Backend
import java.io.File

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class DirectoryJobsTest {

    private lateinit var backend: Backend
    private val app get() = RuntimeEnvironment.getApplication()

    @After
    fun tearDown() {
        backend.stop()
        stopKoin()
    }

    private fun <T : Activity> open(cls: Class<T>, intent: Intent): T = Robolectric.buildActivity(cls, intent).setup().get()

    /** The list of the directory tab (or picker) showing the given type. */
    private fun tabList(activity: AppCompatActivity, type: String): RecyclerView = activity.supportFragmentManager.fragments
        .first { it.arguments?.getString("extra_search_type") == type }
        .requireView().findViewById(R.id.pc_dir_search_recycler_view)

    private fun phonebook(userId: String) = backend.store.list("phonebooks").map { it.asJsonObject }
        .filter { it.get("user_id").asString == userId }

    private fun detail(id: String, type: String) =
        open(DirectoryDetailActivity::class.java, DirectoryDetailActivity.getLaunchIntentDirectory(app, DirDetailType.DirectoryItemType(id, type)))

    private fun detailRows(activity: Activity): RecyclerView =
        activity.findViewById<RecyclerView>(R.id.pc_dir_item_recycler_view).also { r -> waitFor("fields") { rows(r).isNotEmpty() } }

    private fun editController(activity: DirEditActivity) = activity.router.backstack.first().controller() as DirEditController

    @Test
    fun DIR_1_browseDirectoryTypeAndSearchIt() {
        backend = DirectoryHarness.start()
        val activity = open(DirectoryActivity::class.java, DirectoryActivity.getLaunchIntent(app, "directory"))
        val tabs = activity.findViewById<TabLayout>(R.id.pc_dir_activity_tab_layout)
        waitFor("tabs") { tabs.tabCount == 2 }
        assertEquals(listOf("Physicians", "Departments"), (0 until 2).map { tabs.getTabAt(it)!!.text.toString() })

        val list = tabList(activity, "user")
        waitFor("first page") { rows(list).size == 20 }
        assertEquals("Ada Nwosu, DO", rows(list).first())

        activity.supportFragmentManager.fragments.first { it.arguments?.getString("extra_search_type") == "user" }
            .requireView().findViewById<DhSearchView>(R.id.pc_dir_search_view).editText.setText("okaf")
        waitFor("search results") { rows(list) == listOf("Maren Okafor, MD") }

        tapRow(list, "Maren Okafor")
        val next = shadowOf(activity).nextStartedActivity
        assertEquals(DirectoryDetailActivity::class.java.name, next.component!!.className)
        val type = next.getParcelableExtra<DirDetailType.DirectoryItemType>("detail_type")!!
        assertEquals("1" to "user", type.id to type.type)
    }

    @Test
    fun DIR_2_groupDrillDown() {
        backend = DirectoryHarness.start()
        val activity = open(DirectoryActivity::class.java, DirectoryActivity.getLaunchIntent(app, "directory"))
        waitFor("tabs") { activity.findViewById<TabLayout>(R.id.pc_dir_activity_tab_layout).tabCount == 2 }
        activity.findViewById<ViewPager>(R.id.pc_dir_activity_view_pager).currentItem = 1
        waitFor("departments tab") { rows(tabList(activity, "department")) == listOf("Medical Records", "Pharmacy", "Springfield General Hospital") }

        tapRow(tabList(activity, "department"), "Springfield General Hospital")
        val hospital = open(GroupSearchActivity::class.java, shadowOf(activity).nextStartedActivity)
        val inHospital = hospital.findViewById<RecyclerView>(R.id.pc_dir_search_recycler_view)
        waitFor("hospital") { rows(inHospital) == listOf("Emergency Department", "Outpatient Clinics") }

        tapRow(inHospital, "Outpatient Clinics")
        val clinics = open(GroupSearchActivity::class.java, shadowOf(hospital).nextStartedActivity)
        val inClinics = clinics.findViewById<RecyclerView>(R.id.pc_dir_search_recycler_view)
        waitFor("clinics") { rows(inClinics) == listOf("Cardiology Clinic") }

        tapRow(inClinics, "Cardiology Clinic")
        val type = shadowOf(clinics).nextStartedActivity.getParcelableExtra<DirDetailType.DirectoryItemType>("detail_type")!!
        assertEquals("52" to "department", type.id to type.type)
    }

    @Test
    fun DIR_3_openAPersonAndMessageThem() {
        backend = DirectoryHarness.start()
        val activity = detail("1", "user")
        val fields = detailRows(activity)
        assertEquals("Maren Okafor, MD", activity.findViewById<TextView>(R.id.pc_dir_header_tv_name).text.toString())
        assertEquals("Cardiology\nMedical Director, Heart Center", activity.findViewById<TextView>(R.id.pc_dir_header_tv_titles).text.toString())
        val shown = rows(fields).joinToString("|")
        listOf("Mobile", "Pager", "maren.okafor@example.org", "101 Harbor Medical Plaza", "https://heart.example.org/okafor",
            "Send a secure message", "Available for cardiology consults").forEach { assertTrue(shown, shown.contains(it)) }

        tapRow(fields, "Send a secure message")
        val compose = shadowOf(activity).nextStartedActivity
        assertEquals(DirectoryHarness.COMPOSE to "101", compose.action to compose.getStringExtra("id"))
    }

    @Test
    fun DIR_4_pageAPersonSuccessAndFailureShownAsSuch() {
        backend = DirectoryHarness.start()
        fun send(activity: DirectoryDetailActivity, message: String) {
            tapRow(detailRows(activity), "Pager")
            waitFor("page screen") { activity.findViewById<View>(R.id.pc_dir_page_et_body) != null }
            activity.findViewById<EditText>(R.id.pc_dir_page_et_body).setText(message)
            activity.findViewById<Button>(R.id.pc_dir_page_btn_send).performClick()
        }

        val okafor = detail("1", "user")
        send(okafor, "Please call the cath lab")
        waitFor("page sent") { ShadowToast.getTextOfLatestToast() == "Page sent" }
        val pages = backend.store.list("directory_pages")
        assertEquals(1, pages.size())
        assertEquals("Please call the cath lab", pages[0].asJsonObject.get("message").asString)
        waitFor("back on the person") { okafor.supportFragmentManager.findFragmentByTag("PcDirFragmentSendPage") == null }

        ShadowToast.reset()
        val nwosu = detail("4", "user")
        send(nwosu, "Are you free?")
        waitFor("failure shown") { ShadowToast.getTextOfLatestToast() == "Something went wrong" }
        assertTrue(nwosu.findViewById<Button>(R.id.pc_dir_page_btn_send).isEnabled)
        assertNotNull(nwosu.supportFragmentManager.findFragmentByTag("PcDirFragmentSendPage"))
        assertEquals(1, backend.store.list("directory_pages").size())
    }

    @Test
    fun DIR_5_phonebookListedOpenedAndDeleted() {
        backend = DirectoryHarness.start()
        val activity = open(DirPhonebookActivity::class.java, DirPhonebookActivity.getLaunchIntent(app))
        val list = activity.findViewById<RecyclerView>(R.id.listRecycler)
        waitFor("phonebook") { rows(list).size == 2 }
        assertTrue(rows(list).toString(), rows(list)[0].startsWith("Rosa Delgado Springfield Home Health") && rows(list)[0].endsWith("ext. 12"))
        assertTrue(rows(list)[1].startsWith("Tobias Lindqvist, MD Neurology"))

        tapRow(list, "Rosa Delgado")
        val type = shadowOf(activity).nextStartedActivityForResult.intent.getParcelableExtra<DirDetailType.PhonebookItemType>("detail_type")!!
        assertEquals("2" to true, type.id to type.editable)

        assertTrue(row(list, "Tobias").performLongClick())
        val controller = activity.router.backstack.first().controller() as DirPhonebookController
        controller.onActionItemClick(RoboMenuItem(R.id.actionPhonebookDone))
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        waitFor("deleted") { rows(list).size == 1 }
        assertEquals(listOf("2"), phonebook("101").map { it.get("id").asString })
    }

    @Test
    fun DIR_5_entryWithNoPhonesIsListed() {
        backend = DirectoryHarness.start("102")
        val activity = open(DirPhonebookActivity::class.java, DirPhonebookActivity.getLaunchIntent(app))
        val list = activity.findViewById<RecyclerView>(R.id.listRecycler)
        waitFor("phonebook") { rows(list) == listOf("Walter Kim Sleep Lab") }
    }

    @Test
    fun DIR_6_addFromDirectory() {
        backend = DirectoryHarness.start()
        val activity = open(DirPhonebookActivity::class.java, DirPhonebookActivity.getLaunchIntent(app))
        val list = activity.findViewById<RecyclerView>(R.id.listRecycler)
        waitFor("phonebook") { rows(list).size == 2 }

        activity.findViewById<View>(R.id.phonebookFabAddDirectory).performClick()
        val pick = shadowOf(activity).nextStartedActivityForResult.intent
        val picker = open(DirPhonebookAddFromDirectoryActivity::class.java, pick)
        picker.supportFragmentManager.fragments.first().requireView().findViewById<DhSearchView>(R.id.pc_dir_search_view).editText.setText("okafor")
        val users = tabList(picker, "user")
        waitFor("search") { rows(users) == listOf("Maren Okafor, MD") }
        tapRow(users, "Maren Okafor")
        assertTrue(picker.isFinishing)
        assertEquals(Activity.RESULT_OK, shadowOf(picker).resultCode)

        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, shadowOf(picker).resultIntent)
        waitFor("added") { rows(list).any { it.startsWith("Maren Okafor, MD Cardiology") } }
        val added = phonebook("101").first { it.has("directory_user_id") && it.get("directory_user_id").asString == "1" }
        assertFalse(added.get("editable").asBoolean)
    }

    @Test
    fun DIR_7_editMyEntryWithAPhoto() {
        backend = DirectoryHarness.start()
        val activity = open(DirEditActivity::class.java, DirEditActivity.getLaunchIntent(app, DirEditType.Me(true)))
        val rows = activity.findViewById<RecyclerView>(R.id.editRecycler)
        waitFor("my entry") { activity.findViewById<View>(R.id.editBtnSave).visibility == View.VISIBLE && rows(rows).isNotEmpty() }
        assertEquals("Maren Okafor, MD", activity.findViewById<TextView>(R.id.editHeaderTvName).text.toString())

        // the camera or gallery hands the helper a photo, which reports it to the screen
        val photo = File(app.cacheDir, "me.png").apply { writeBytes(byteArrayOf(-119, 80, 78, 71, 13, 10, 26, 10)) }
        editController(activity).onImageSelectionCompleted(photo)
        rows(rows)
        activity.findViewById<EditText>(R.id.editNotesField).setText("Consults by page only.")
        activity.findViewById<Button>(R.id.editBtnSave).performClick()
        waitFor("saved") { activity.isFinishing }
        assertEquals(Activity.RESULT_OK, shadowOf(activity).resultCode)

        val me: JsonObject = backend.store.find("directory_user", "1")
        assertTrue(me.toString(), me.get("picture").asString.startsWith(backend.url() + "files/"))
        assertEquals("5552019001", me.getAsJsonObject("pager").get("number").asString)
        val shown = rows(detailRows(detail("1", "user"))).joinToString("|")
        assertTrue(shown, shown.contains("Consults by page only."))
    }

    @Test
    fun DIR_8_phonebookEntryAddedWithAndWithoutPhonesAndEmptyNameRefused() {
        backend = DirectoryHarness.start()
        fun newEntry(first: String, last: String, phone: String?): DirEditActivity {
            val activity = open(DirEditActivity::class.java, DirEditActivity.getLaunchIntent(app, DirEditType.PhoneBook()))
            val rows = activity.findViewById<RecyclerView>(R.id.editRecycler)
            waitFor("form") { rows(rows).any { it.contains("+ Add phone") } }
            activity.findViewById<EditText>(R.id.editHeaderEtFirstName).setText(first)
            activity.findViewById<EditText>(R.id.editHeaderEtLastName).setText(last)
            if (phone != null) {
                tapRow(rows, "+ Add phone")
                waitFor("phone row") { rows(rows).isNotEmpty() && activity.findViewById<View>(R.id.editPhoneFieldNumber) != null }
                activity.findViewById<EditText>(R.id.editPhoneFieldNumber).setText(phone)
            }
            activity.findViewById<Button>(R.id.editBtnSave).performClick()
            return activity
        }

        val refused = newEntry("Nadia", "", null)
        waitFor("error shown") { refused.findViewById<EditText>(R.id.editHeaderEtLastName).error == "Required" }
        assertNull(refused.findViewById<EditText>(R.id.editHeaderEtFirstName).error)
        assertFalse(refused.isFinishing)
        assertEquals(2, phonebook("101").size)

        val withPhone = newEntry("Nadia", "Rahman", "5557770101")
        waitFor("saved") { withPhone.isFinishing }
        val withoutPhone = newEntry("Omar", "Sayed", null)
        waitFor("saved") { withoutPhone.isFinishing }
        val saved = phonebook("101").associateBy { it.get("firstname").asString }
        assertEquals("5557770101", saved.getValue("Nadia").getAsJsonArray("phones")[0].asJsonObject.get("number").asString)
        assertEquals(0, saved.getValue("Omar").getAsJsonArray("phones").size())
        assertTrue(saved.getValue("Omar").get("editable").asBoolean)

        val list = open(DirPhonebookActivity::class.java, DirPhonebookActivity.getLaunchIntent(app)).findViewById<RecyclerView>(R.id.listRecycler)
        waitFor("listed") { rows(list).size == 4 }
        assertTrue(rows(list).toString(), rows(list).contains("Omar Sayed") && rows(list).any { it.startsWith("Nadia Rahman") })
    }
}

/*
 * Drives the directory and phonebook screens end to end under Robolectric against the test
 * backend. Each test checks both the rows the screens show and the records the backend store
 * holds. tabList finds the list of the fragment whose "extra_search_type" argument matches.
 * tabRows polls that list until a predicate over its row texts holds, and search types into that
 * fragment's DhSearchView. openPerson chains these from home to a person's detail screen, and
 * sendPage fills the page form there. When an activity finishes with a result, the test passes it
 * to the caller by hand with receiveResult.
 */
package com.ixlato.physician.directory

import android.Manifest
import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.os.Bundle
import android.provider.MediaStore
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.tabs.TabLayout
import com.google.gson.JsonObject
import com.ixlato.lib.component.widget.DhSearchView
import com.ixlato.lib.drawers.models.DrawersItemProfileProf
import com.ixlato.lib.imagehelper.DhImageCropperActivity
import com.ixlato.lib.messaging.ui.compose.DhMessageComposeActivity
import com.ixlato.lib.profile.ui.ProfileActivity
import com.ixlato.physician.directory.ui.edit.DirEditActivity
import com.ixlato.physician.directory.ui.groups.GroupSearchActivity
import com.ixlato.physician.directory.ui.itemdetail.DirDetailType
import com.ixlato.physician.directory.ui.itemdetail.DirectoryDetailActivity
import com.ixlato.physician.directory.ui.phonebook.DirPhonebookActivity
import com.ixlato.physician.directory.ui.phonebook.add.DirPhonebookAddFromDirectoryActivity
import com.ixlato.physicians.app.PhysiciansMainActivity
import com.ixlato.physicians.app.StartTestApplication
import com.ixlato.physicians.app.StartTestScreens.clickText
import com.ixlato.physicians.app.StartTestScreens.installApp
import com.ixlato.physicians.app.StartTestScreens.openFromHome
import com.ixlato.physicians.app.StartTestScreens.returnTo
import com.ixlato.physicians.app.StartTestScreens.type
import com.ixlato.physicians.app.StartTestScreens.row
import com.ixlato.physicians.app.StartTestScreens.rows
import com.ixlato.physicians.app.StartTestScreens.tapRow
import com.ixlato.physicians.app.StartTestSupport
import com.ixlato.physicians.app.StartTestSupport.backend
import com.ixlato.physicians.app.StartTestSupport.context
import com.ixlato.physicians.app.StartTestSupport.launch
import com.ixlato.physicians.app.StartTestSupport.loginAs
import com.ixlato.physicians.app.StartTestSupport.next
import com.ixlato.physicians.app.StartTestSupport.pause
import com.ixlato.physicians.app.StartTestSupport.waitUntil
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.io.File

/** The directory and phonebook jobs (DIR-*), each from the homescreen or the settings of a logged-in user. */
@RunWith(RobolectricTestRunner::class)
@Config(application = StartTestApplication::class)
class DirectoryJobsTest {

    /**
     * Each test starts from the backend's initial data, so stored counts such as two phonebook
     * entries hold.
     */
    @Before
    fun setUp() = backend.reset()

    /**
     * Closes every activity and stops Koin so the next test's application starts a new context.
     */
    @After
    fun tearDown() {
        StartTestSupport.closeAll()
        stopKoin()
    }

    /** The list of the tab (or picker) showing the given item type. */
    private fun tabList(activity: AppCompatActivity, type: String): RecyclerView? = activity.supportFragmentManager.fragments
            .firstOrNull { it.arguments?.getString("extra_search_type") == type }
            ?.view?.findViewById(R.id.pc_dir_search_recycler_view)

    /**
     * The list narrowed to [name]. The first page laid out whole asks for the next one, and a page that comes
     * in after the search started is added to the search's rows (the presenter keeps it), so it may show too.
     */
    private fun searched(list: RecyclerView, name: String) = rows(list).let { name in it && it.size < 20 }

    /** Waits for the tab's list to show rows that [shown] accepts, and returns the list. */
    private fun tabRows(activity: AppCompatActivity, type: String, what: String, shown: (List<String>) -> Boolean): RecyclerView {
        // Each poll looks up the fragment again, because the fragment and its view may not exist
        // yet. The == true check treats a missing list as not ready.
        waitUntil(what) { tabList(activity, type)?.let { shown(rows(it)) } == true }
        // The wait just found this list, so the lookup is repeated and asserted non-null.
        return tabList(activity, type)!!
    }

    /**
     * first throws when no fragment has the type, and requireView throws before its view exists.
     * Call this only after tabRows has seen the list.
     */
    private fun search(activity: AppCompatActivity, type: String, query: String) = activity.supportFragmentManager.fragments
            .first { it.arguments?.getString("extra_search_type") == type }
            .requireView().findViewById<DhSearchView>(R.id.pc_dir_search_view).editText.let { type(it, query) }

    /**
     * Every stored "phonebooks" record whose user_id matches, as JSON objects. The tests compare
     * against user "101".
     */
    private fun phonebook(userId: String) = backend.store.list("phonebooks").map { it.asJsonObject }
            .filter { it.get("user_id").asString == userId }

    /** Home → Directory → search → the person's detail, with its fields shown. */
    private fun openPerson(query: String, name: String): Pair<DirectoryDetailActivity, RecyclerView> {
        val directory = openFromHome("Directory", DirectoryActivity::class.java)
        // Waits for the full first page of 20 rows before searching, so the search works on a
        // loaded list.
        val list = tabRows(directory, "user", "the physicians") { it.size == 20 }
        search(directory, "user", query)
        // searched needs the name and fewer than 20 rows. A result of, say, 3 rows passes. The
        // unfiltered first page fails even if it contains the name, because it has 20 rows.
        waitUntil("the search result") { searched(list, name) }
        tapRow(list, name)
        val detail = next(directory, DirectoryDetailActivity::class.java)
        val fields = detail.findViewById<RecyclerView>(R.id.pc_dir_item_recycler_view)
        // Waits until the detail list has more than one row.
        waitUntil("the fields of $name") { rows(fields).size > 1 }
        return detail to fields
    }

    private fun sendPage(detail: DirectoryDetailActivity, fields: RecyclerView, message: String) {
        // The Pager row opens the page form inside the detail activity. The helper does not wait
        // for the send to finish, so callers check the outcome.
        tapRow(fields, "Pager")
        waitUntil("the page screen") { detail.findViewById<View>(R.id.pc_dir_page_et_body) != null }
        type(detail.findViewById(R.id.pc_dir_page_et_body), message)
        detail.findViewById<Button>(R.id.pc_dir_page_btn_send).performClick()
    }

    /**
     * Checks the tab titles, the first page, a search and the detail intent for a tapped person.
     */
    @Test
    fun DIR_1_browseDirectoryTypeAndSearchIt() {
        val directory = openFromHome("Directory", DirectoryActivity::class.java)
        val tabs = directory.findViewById<TabLayout>(R.id.pc_dir_activity_tab_layout)
        // The tabs are added after loading, so the test polls until both exist before reading
        // their titles.
        waitUntil("the tabs") { tabs.tabCount == 2 }
        assertEquals(listOf("Physicians", "Departments"), (0 until 2).map { tabs.getTabAt(it)!!.text.toString() })
        val list = tabRows(directory, "user", "the first page") { it.size == 20 }
        // The first page must begin with the expected first row.
        assertEquals("Ada Nwosu, DO", rows(list).first())

        search(directory, "user", "okaf")
        waitUntil("the search result") { searched(list, "Maren Okafor, MD") }
        tapRow(list, "Maren Okafor")
        // The tap is not followed by next(), so the started intent is read directly. Its
        // "detail_type" extra must carry id "1" and type "user".
        val type = shadowOf(directory).nextStartedActivity.getParcelableExtra<DirDetailType.DirectoryItemType>("detail_type")!!
        assertEquals("1" to "user", type.id to type.type)
    }

    /**
     * Drills from the departments tab through two levels of groups down to a clinic's detail
     * screen.
     */
    @Test
    fun DIR_2_groupDrillDown() {
        val directory = openFromHome("Directory", DirectoryActivity::class.java)
        waitUntil("the tabs") { directory.findViewById<TabLayout>(R.id.pc_dir_activity_tab_layout).tabCount == 2 }
        // Selecting tab 1 shows the fragment whose search type is "department".
        directory.findViewById<TabLayout>(R.id.pc_dir_activity_tab_layout).getTabAt(1)!!.select()
        // The lists are compared exactly, so both order and count matter at each level.
        val departments = tabRows(directory, "department", "the departments") { it == listOf("Medical Records", "Pharmacy", "Springfield General Hospital") }
        tapRow(departments, "Springfield General Hospital")
        val hospital = next(directory, GroupSearchActivity::class.java)
        val inHospital = hospital.findViewById<RecyclerView>(R.id.pc_dir_search_recycler_view)
        waitUntil("the hospital's groups") { rows(inHospital) == listOf("Emergency Department", "Outpatient Clinics") }
        tapRow(inHospital, "Outpatient Clinics")
        // Each group level opens a new GroupSearchActivity stacked on the one before.
        val clinics = next(hospital, GroupSearchActivity::class.java)
        val inClinics = clinics.findViewById<RecyclerView>(R.id.pc_dir_search_recycler_view)
        waitUntil("the clinics") { rows(inClinics) == listOf("Cardiology Clinic") }
        tapRow(inClinics, "Cardiology Clinic")
        val fields = next(clinics, DirectoryDetailActivity::class.java).findViewById<RecyclerView>(R.id.pc_dir_item_recycler_view)
        // The clinic's detail is ready once a field row beginning with "Scheduling" appears.
        waitUntil("the clinic's phone") { rows(fields).any { it.startsWith("Scheduling") } }
    }

    /**
     * Checks the person's shown fields and what tapping each kind of field starts.
     */
    @Test
    fun DIR_3_personDetailCallsMapsAndMessages() {
        val (detail, fields) = openPerson("okafor", "Maren Okafor, MD")
        // The header shows the title lines joined by a newline.
        assertEquals("Cardiology\nMedical Director, Heart Center", detail.findViewById<TextView>(R.id.pc_dir_header_tv_titles).text.toString())
        // The rows are joined with "|" so that a failed assertion prints every row.
        val shown = rows(fields).joinToString("|")
        listOf("(555) 301-4455", "Pager", "maren.okafor@example.org", "101 Harbor Medical Plaza", "https://heart.example.org/okafor",
                "Send a secure message", "Available for cardiology consults").forEach { assertTrue(shown, shown.contains(it)) }

        // Installs handlers for the chooser and for geo VIEW intents so those intents resolve.
        installApp(Intent.ACTION_CHOOSER)
        installApp(Intent.ACTION_VIEW, "geo")
        tapRow(fields, "(555) 301-4455")
        // Tapping the phone starts a chooser wrapping ACTION_DIAL. The tel URI keeps only the
        // digits of the shown number, without spaces, brackets or dashes.
        val dial = shadowOf(detail).nextStartedActivity.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals(Intent.ACTION_DIAL to "tel:5553014455", dial.action to dial.dataString)
        tapRow(fields, "101 Harbor Medical Plaza")
        // Tapping the address starts a geo URI at 0,0 with the address as the query.
        assertTrue(shadowOf(detail).nextStartedActivity.dataString!!.startsWith("geo:0,0?q="))
        tapRow(fields, "Send a secure message")
        // The secure message row opens DhMessageComposeActivity.
        assertEquals(DhMessageComposeActivity::class.java.name, shadowOf(detail).nextStartedActivity.component!!.className)
    }

    /**
     * Sends a page and checks the toast, the closed form and the stored record.
     */
    @Test
    fun DIR_4_pageAPerson() {
        val (detail, fields) = openPerson("okafor", "Maren Okafor, MD")
        sendPage(detail, fields, "Please call the cath lab")
        waitUntil("page sent") { ShadowToast.getTextOfLatestToast() == "Page sent" }
        // The form fragment is removed by its tag once sending succeeds.
        waitUntil("back on the person") { detail.supportFragmentManager.findFragmentByTag("PcDirFragmentSendPage") == null }
        val pages = backend.store.list("directory_pages")
        // Exactly one page is stored. It holds the typed message and the person's pager number.
        assertEquals(1, pages.size())
        assertEquals("Please call the cath lab" to "5552019001",
                pages[0].asJsonObject.get("message").asString to pages[0].asJsonObject.get("pager").asString)
    }

    /**
     * Lists the phonebook, opens an entry and deletes another through selection mode.
     */
    @Test
    fun DIR_5_phonebookListedOpenedAndDeleted() {
        val phonebook = openFromHome("Phonebook", DirPhonebookActivity::class.java)
        val list = phonebook.findViewById<RecyclerView>(R.id.listRecycler)
        waitUntil("the phonebook") { rows(list).size == 2 }
        // A row joins the entry's fields, starting with the name and company and ending with the
        // extension.
        assertTrue(rows(list).toString(), rows(list)[0].startsWith("Rosa Delgado Springfield Home Health") && rows(list)[0].endsWith("ext. 12"))

        tapRow(list, "Rosa Delgado")
        val fields = next(phonebook, DirectoryDetailActivity::class.java).findViewById<RecyclerView>(R.id.pc_dir_item_recycler_view)
        waitUntil("Rosa's phone") { rows(fields).any { it.contains("(555) 412-0099") } }

        // A long click starts selection of that row.
        assertTrue(row(list, "Tobias").performLongClick())
        // The short pause gives the action mode menu time to appear. The menu lives in the
        // window's decor view, so it is looked up there.
        pause(50)
        phonebook.window.decorView.findViewById<View>(R.id.actionPhonebookDone).performClick()
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        waitUntil("Tobias deleted") { rows(list).size == 1 }
        // After confirming, only entry "2" remains stored for user "101".
        assertEquals(listOf("2"), phonebook("101").map { it.get("id").asString })
    }

    /**
     * Adds a directory person to the phonebook through the picker activity.
     */
    @Test
    fun DIR_6_addFromDirectory() {
        val phonebook = openFromHome("Phonebook", DirPhonebookActivity::class.java)
        val list = phonebook.findViewById<RecyclerView>(R.id.listRecycler)
        waitUntil("the phonebook") { rows(list).size == 2 }
        // Waits until the edit menu is shown, so the list has fully set up before the add button
        // is used.
        waitUntil("the edit menu") { phonebook.window.decorView.findViewById<View>(R.id.actionPhonebookEdit)?.isShown == true }
        phonebook.findViewById<View>(R.id.phonebookFabAddDirectory).performClick()
        val picker = next(phonebook, DirPhonebookAddFromDirectoryActivity::class.java)
        // The picker's list must show rows before searching, because search needs the fragment's
        // view.
        tabRows(picker, "user", "the picker's list") { it.isNotEmpty() }
        search(picker, "user", "okafor")
        val users = tabRows(picker, "user", "the search result") { "Maren Okafor, MD" in it && it.size < 20 }
        tapRow(users, "Maren Okafor")
        // Tapping a person finishes the picker with a result.
        assertTrue(picker.isFinishing)

        // Hands the picker's result code and intent to the phonebook as if the picker had
        // returned.
        shadowOf(phonebook).receiveResult(picker.intent, shadowOf(picker).resultCode, shadowOf(picker).resultIntent)
        waitUntil("Maren added") { rows(list).any { it.startsWith("Maren Okafor, MD Cardiology") } }
        // The new entry is linked through directory_user_id "1" and stored as not editable.
        val added = phonebook("101").first { it.has("directory_user_id") && it.get("directory_user_id").asString == "1" }
        assertFalse(added.get("editable").asBoolean)
    }

    /**
     * Removes all of the user's entries and checks that adding the first one shows the edit menu
     * again.
     */
    @Test
    fun DIR_6_firstEntryBringsBackTheEditMenu() {
        // Deletes every stored entry of user "101", so the phonebook opens empty.
        phonebook("101").forEach { backend.store.remove("phonebooks", it.get("id").asString) }
        val phonebook = openFromHome("Phonebook", DirPhonebookActivity::class.java)
        val list = phonebook.findViewById<RecyclerView>(R.id.listRecycler)
        // With nothing stored, the list shows four rows and no edit menu exists.
        waitUntil("the sample entries") { rows(list).size == 4 }
        assertNull(phonebook.window.decorView.findViewById<View>(R.id.actionPhonebookEdit))
        phonebook.findViewById<View>(R.id.phonebookFabAddDirectory).performClick()
        val picker = next(phonebook, DirPhonebookAddFromDirectoryActivity::class.java)
        tabRows(picker, "user", "the picker's list") { it.isNotEmpty() }
        search(picker, "user", "okafor")
        tapRow(tabRows(picker, "user", "the search result") { "Maren Okafor, MD" in it && it.size < 20 }, "Maren Okafor")
        shadowOf(phonebook).receiveResult(picker.intent, shadowOf(picker).resultCode, shadowOf(picker).resultIntent)
        // After the first real entry is added, the list holds just that one row.
        waitUntil("Maren added") { rows(list).let { it.size == 1 && it[0].startsWith("Maren Okafor, MD") } }
        waitUntil("the edit menu") { phonebook.window.decorView.findViewById<View>(R.id.actionPhonebookEdit)?.isShown == true }
    }

    /**
     * Edits the user's own directory entry with a photo from the camera and checks the stored
     * record.
     */
    @Test
    fun DIR_7_editMyEntryWithAPhoto() {
        loginAs("101")
        val home = launch(PhysiciansMainActivity::class.java)
        // A profile drawer item with blank values is enough to open ProfileActivity.
        home.onDrawerPrimaryClick(home.window.decorView, DrawersItemProfileProf("", null, Bundle()))
        val settings = next(home, ProfileActivity::class.java)
        // clickText throws until the text exists, so runCatching turns each failure into another
        // poll.
        waitUntil("the settings") { runCatching { clickText(settings, "Edit my directory entry") }.isSuccess }
        val edit = next(settings, DirEditActivity::class.java)
        val list = edit.findViewById<RecyclerView>(R.id.editRecycler)
        // The form is ready once the save button is visible and the list has rows.
        waitUntil("my entry") { edit.findViewById<View>(R.id.editBtnSave).visibility == View.VISIBLE && rows(list).isNotEmpty() }
        assertEquals("Maren Okafor, MD", edit.findViewById<TextView>(R.id.editHeaderTvName).text.toString())

        // the device has a camera, the user allows its use and the camera app takes the photo
        shadowOf(context.packageManager).setSystemFeature(PackageManager.FEATURE_CAMERA, true)
        // Grants the storage permission, together with the camera feature set just above, so the
        // image button starts the camera intent.
        shadowOf(context as android.app.Application).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE)
        edit.findViewById<View>(R.id.editHeaderBtnImage).performClick()
        val camera = shadowOf(edit).nextStartedActivity
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.action)
        // A 40 by 40 PNG written to the cache stands for the photo the camera would take.
        val photo = File(context.cacheDir, "taken.png").apply {
            outputStream().use { Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
        }
        val output = camera.getParcelableExtra<Uri>(MediaStore.EXTRA_OUTPUT)!!
        // The output URI's first path segment must be "external_cache".
        assertEquals("external_cache", output.pathSegments[0])
        // The file is copied into the external cache under the URI's last segment, which is where
        // the app expects the photo.
        photo.copyTo(File(context.externalCacheDir, output.lastPathSegment!!), true)
        // No data intent is needed, because the photo is passed through EXTRA_OUTPUT.
        shadowOf(edit).receiveResult(camera, Activity.RESULT_OK, null)
        var crop: Intent? = null
        // The crop screen starts after the result is handled, so the test polls for it.
        waitUntil("the crop screen") { crop = shadowOf(edit).nextStartedActivity; crop != null }
        assertEquals(DhImageCropperActivity::class.java.name, crop!!.component!!.className)
        // the crop screen (MV-10) hands the photo back
        shadowOf(edit).receiveResult(crop, Activity.RESULT_OK,
                Intent().putExtra(DhImageCropperActivity.FILE, crop!!.getSerializableExtra(DhImageCropperActivity.FILE)))

        rows(list)
        // Typed notes are saved along with the new picture.
        type(edit.findViewById(R.id.editNotesField), "Consults by page only.")
        edit.findViewById<Button>(R.id.editBtnSave).performClick()
        waitUntil("saved") { edit.isFinishing }
        val me: JsonObject = backend.store.find("directory_user", "1")
        // The stored picture is a url under the backend's files path, so the photo was uploaded.
        assertTrue(me.toString(), me.get("picture").asString.startsWith(backend.url() + "files/"))
        assertEquals("Consults by page only.", me.get("notes").asString)
        // The taken photo is still a valid image file after the flow.
        assertNotNull(BitmapFactory.decodeFile(photo.path))
    }

    /**
     * Creates one entry with a phone and one without, then checks what is stored and what is
     * listed.
     */
    @Test
    fun DIR_8_phonebookEntryWithAndWithoutPhones() {
        fun newEntry(phonebook: DirPhonebookActivity, first: String, last: String, phone: String?): DirEditActivity {
            // Adding manually opens an empty DirEditActivity form.
            phonebook.findViewById<View>(R.id.phonebookFabAddManually).performClick()
            val edit = next(phonebook, DirEditActivity::class.java)
            val list = edit.findViewById<RecyclerView>(R.id.editRecycler)
            // The "+ Add phone" row marks the form as ready.
            waitUntil("the form") { rows(list).any { it.contains("+ Add phone") } }
            type(edit.findViewById(R.id.editHeaderEtFirstName), first)
            type(edit.findViewById(R.id.editHeaderEtLastName), last)
            if (phone != null) {
                tapRow(list, "+ Add phone")
                // Waits for the phone number field to exist before typing into it.
                waitUntil("a phone row") { rows(list).isNotEmpty() && edit.findViewById<View>(R.id.editPhoneFieldNumber) != null }
                type(edit.findViewById(R.id.editPhoneFieldNumber), phone)
            }
            edit.findViewById<Button>(R.id.editBtnSave).performClick()
            return edit
        }

        val phonebook = openFromHome("Phonebook", DirPhonebookActivity::class.java)
        val list = phonebook.findViewById<RecyclerView>(R.id.listRecycler)
        waitUntil("the phonebook") { rows(list).size == 2 }
        // A null phone skips adding a phone row, which gives the entry with no phones.
        for ((first, last, phone) in listOf(Triple("Nadia", "Rahman", "5557770101"), Triple("Omar", "Sayed", null))) {
            val edit = newEntry(phonebook, first, last, phone)
            waitUntil("$first saved") { edit.isFinishing }
            // Hands the edit screen's result back so the phonebook reloads.
            shadowOf(phonebook).receiveResult(edit.intent, shadowOf(edit).resultCode, shadowOf(edit).resultIntent)
            returnTo(phonebook)
        }
        // Entries are keyed by first name. associateBy keeps the last entry if two share a name.
        val saved = phonebook("101").associateBy { it.get("firstname").asString }
        assertEquals("5557770101", saved.getValue("Nadia").getAsJsonArray("phones")[0].asJsonObject.get("number").asString)
        // An entry saved without a phone stores an empty phones array, not a missing field.
        assertEquals(0, saved.getValue("Omar").getAsJsonArray("phones").size())
        // an entry with no phone is listed too
        waitUntil("both listed") { rows(list).size == 4 }
        assertTrue(rows(list).toString(), rows(list).contains("Omar Sayed") && rows(list).any { it.startsWith("Nadia Rahman") })
    }

    /**
     * Edits an entry's last name from its detail screen and checks the stored record.
     */
    @Test
    fun DIR_8_phonebookEntryEdited() {
        val phonebook = openFromHome("Phonebook", DirPhonebookActivity::class.java)
        val list = phonebook.findViewById<RecyclerView>(R.id.listRecycler)
        waitUntil("the phonebook") { rows(list).size == 2 }
        tapRow(list, "Rosa Delgado")
        val detail = next(phonebook, DirectoryDetailActivity::class.java)
        // clickMenuItem throws or returns false until the menu item exists, so the test polls
        // until it returns true.
        waitUntil("the edit action") { runCatching { shadowOf(detail).clickMenuItem(R.id.itemDetailEdit) }.getOrDefault(false) }
        val edit = next(detail, DirEditActivity::class.java)
        // The form is filled once the first name field shows the stored first name.
        waitUntil("Rosa's entry") { edit.findViewById<EditText>(R.id.editHeaderEtFirstName)?.text?.toString() == "Rosa" }
        type(edit.findViewById(R.id.editHeaderEtLastName), "Delgado-Ruiz")
        edit.findViewById<Button>(R.id.editBtnSave).performClick()
        waitUntil("saved") { edit.isFinishing }
        // The stored entry "2" must carry the new last name.
        assertEquals("Delgado-Ruiz", backend.store.find("phonebooks", "2").get("lastname").asString)
    }

    /**
     * Checks that an incomplete entry and an empty page are refused, and that a failed page is
     * reported.
     */
    @Test
    fun emptyRequiredFieldsAreRefusedAndAFailedPageShownAsSuch() {
        // a phonebook entry without a last name is not saved
        val phonebook = openFromHome("Phonebook", DirPhonebookActivity::class.java)
        phonebook.findViewById<View>(R.id.phonebookFabAddManually).performClick()
        val edit = next(phonebook, DirEditActivity::class.java)
        waitUntil("the form") { rows(edit.findViewById(R.id.editRecycler)).any { it.contains("+ Add phone") } }
        type(edit.findViewById(R.id.editHeaderEtFirstName), "Nadia")
        edit.findViewById<Button>(R.id.editBtnSave).performClick()
        // Saving without a last name sets a "Required" error on that field and leaves the screen
        // open.
        waitUntil("the error") { edit.findViewById<EditText>(R.id.editHeaderEtLastName).error == "Required" }
        assertFalse(edit.isFinishing)
        // No entry is stored, so the user still has only the two original entries.
        assertEquals(2, phonebook("101").size)

        // an empty page is not sent; a pager out of service is shown as a failure and the page stays to retry
        val (detail, fields) = openPerson("nwosu", "Ada Nwosu, DO")
        // A body of only spaces is refused with the required-field error.
        sendPage(detail, fields, "  ")
        assertEquals(context.getString(R.string.pc_dir_page_error_required), detail.findViewById<EditText>(R.id.pc_dir_page_et_body).error)
        type(detail.findViewById(R.id.pc_dir_page_et_body), "Are you free?")
        detail.findViewById<Button>(R.id.pc_dir_page_btn_send).performClick()
        // The send button is disabled while sending and comes back enabled after the failure.
        waitUntil("the send button back") { detail.findViewById<Button>(R.id.pc_dir_page_btn_send).isEnabled }
        // The failure is shown with the app's default error toast.
        assertEquals(context.getString(com.ixlato.physicians.R.string.dh_api2_default_error), ShadowToast.getTextOfLatestToast())
        assertNotNull(detail.supportFragmentManager.findFragmentByTag("PcDirFragmentSendPage"))
        // The failed page stores nothing.
        assertEquals(0, backend.store.list("directory_pages").size())
    }
}

/*
 * Runs the media library's user jobs under Robolectric against the backend replacement. Tests
 * reach screens from the homescreen or launch them with the intents other screens build. They act
 * through views, list dialogs and activity results, then check the backend's store, the local
 * repository, or the results and intents the screens left. setUp puts back device state that one
 * JVM would otherwise carry from test to test. The helpers find grid cells, tap list-dialog rows,
 * pick out the camera intent and open an item's entry screen. A few tests call a presenter or an
 * image utility directly, with fakes in place of the screen.
 */
package com.ixlato.lib.medialibrary

import android.Manifest
import android.app.Activity
import android.app.DownloadManager
import android.content.Intent
import android.net.Uri
import android.provider.MediaStore
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import com.ixlato.lib.alert.Alert
import com.ixlato.lib.api2.error.DhApi2RxErrorHandler
import com.ixlato.lib.imagehelper.DhImageUtils
import com.ixlato.lib.imageviewer.DhImageViewerActivity
import com.ixlato.lib.loading.LoadingType
import com.ixlato.lib.medialibrary.models.IDhMediaLibItem
import com.ixlato.lib.medialibrary.models.db.DhMediaLibItemDb
import com.ixlato.lib.medialibrary.models.db.DhMediaLibItemRepository
import com.ixlato.lib.medialibrary.views.add.DhMediaAddActivity
import com.ixlato.lib.medialibrary.views.detail.DhMediaLibDetailActivity
import com.ixlato.lib.medialibrary.views.entry.DhMediaEntryActivity
import com.ixlato.lib.medialibrary.views.entry.DhMediaLibEntryContract
import com.ixlato.lib.medialibrary.views.entry.DhMediaLibEntryPresenter
import com.ixlato.lib.medialibrary.views.grid.DhMediaGridActivity
import com.ixlato.lib.pdfviewer.ui.DhPdfViewerActivity
import com.ixlato.physicians.app.PhysiciansMainActivity
import com.ixlato.physicians.app.StartTestApplication
import com.ixlato.physicians.app.StartTestSupport
import com.ixlato.physicians.app.StartTestSupport.backend
import com.ixlato.physicians.app.StartTestSupport.context
import com.ixlato.physicians.app.StartTestSupport.launch
import com.ixlato.physicians.app.StartTestSupport.loginAs
import com.ixlato.physicians.app.StartTestSupport.next
import com.ixlato.physicians.app.StartTestSupport.views
import com.ixlato.physicians.app.StartTestSupport.waitUntil
import com.ixlato.physicians.app.StartTestScreens.openFromHome
import com.ixlato.physicians.app.StartTestScreens.rows
import com.ixlato.physicians.app.StartTestScreens.texts
import com.ixlato.lib.rxscheduler.ObservableSchedulerRx2
import io.reactivex.Completable
import io.reactivex.Observable
import io.reactivex.schedulers.Schedulers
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
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import stubs.backend.Backend
import java.io.File

/**
 * The media part's jobs (JOBS.md MED-*, MV-*) from the app's start: user 101 logged in, the
 * homescreen's "Media Library" button, then the screens the user passes, against the backend
 * replacement.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = StartTestApplication::class)
class MediaJobsTest {

    @Before
    fun setUp() {
        // Each test's own inserts and removals (uploads, web_pages, content) must not carry over,
        // so the store is reset first.
        backend.reset()
        // a device with animations turned off: a spinner left turning (a video that never decodes
        // here) would otherwise keep the main looper busy for ever
        android.animation.ValueAnimator.setDurationScale(0f)
        // a new process: the file provider's roots of the last test's app (its folders) are gone
        (androidx.core.content.FileProvider::class.java.getDeclaredField("sCache").apply { isAccessible = true }
            .get(null) as HashMap<*, *>).clear()
        // the device's MIME table, which uploads read their type from
        shadowOf(android.webkit.MimeTypeMap.getSingleton()).addExtensionMimeTypeMapping("png", "image/png")
        // The second mapping lets uploads of .mp4 files get a type, just as the one above does for
        // .png.
        shadowOf(android.webkit.MimeTypeMap.getSingleton()).addExtensionMimeTypeMapping("mp4", "video/mp4")
    }

    @After
    fun tearDown() {
        StartTestSupport.closeAll()
        // Koin's global context is stopped so the next test's application can start its own.
        stopKoin()
    }

    /** The grid's cell showing this text, laid out as the user sees the grid. */
    private fun cell(grid: Activity, text: String): View? {
        // Cells are matched by a substring of their text, and the first match wins: the "Add" cell
        // is row 0.
        val recycler = grid.findViewById<RecyclerView>(R.id.media_library_recycler_view)
        // The index into the row texts is used as a child index of the RecyclerView. This finds
        // the right cell only while the laid-out children begin at row 0. No match gives null,
        // which the callers' waits poll on.
        return rows(recycler).indexOfFirst { it.contains(text) }.takeIf { it >= 0 }?.let { recycler.getChildAt(it) }
    }

    private fun openMediaLibrary() = openFromHome("Media Library", DhMediaGridActivity::class.java)

    /** Taps a row of the list dialog on screen. */
    private fun choose(row: Int): AlertDialog {
        // The newest dialog that is showing and has a list view; last throws if there is none.
        val dialog = ShadowDialog.getShownDialogs().filterIsInstance<AlertDialog>().last { it.isShowing && it.listView != null }
        // Clicking through the list view passes row as both position and id, the way a tap on that
        // row would.
        dialog.listView.performItemClick(dialog.listView.adapter.getView(row, null, dialog.listView), row, row.toLong())
        return dialog
    }

    /** The camera app the add screen started (the screen's own start is in the same list). */
    private fun camera(add: Activity): org.robolectric.shadows.ShadowActivity.IntentForResult {
        var camera: org.robolectric.shadows.ShadowActivity.IntentForResult? = null
        waitUntil("the camera app") {
            // Reading nextStartedActivityForResult consumes each entry. The sequence ends at the
            // first null. Any activities started before the camera, such as the add screen itself,
            // are discarded on the way.
            camera = generateSequence { shadowOf(add).nextStartedActivityForResult }
                .firstOrNull { it.intent.action == MediaStore.ACTION_IMAGE_CAPTURE }
            camera != null
        }
        // The wait only ends once camera is non-null, so the `!!` holds here.
        return camera!!
    }

    private fun openItem(notes: String): DhMediaEntryActivity {
        val grid = openMediaLibrary()
        waitUntil("the item $notes") { cell(grid, notes) != null }
        cell(grid, notes)!!.performClick()
        // next takes the activity the grid started for the tapped cell.
        return next(grid, DhMediaEntryActivity::class.java)
    }

    @Test
    fun MED_1_browseMediaLibrary() {
        val grid = openMediaLibrary()
        waitUntil("the uploads") { cell(grid, "Ward round whiteboard") != null }
        val cells = rows(grid.findViewById(R.id.media_library_recycler_view))
        // The add cell comes before every upload.
        assertEquals("Add", cells[0])
        assertTrue(cells.contains("Discharge checklist"))
        // The uploads of other users are in the backend's data, but the grid shows only user
        // 101's.
        assertFalse("another user's upload", cells.any { it.contains("ECG strip") })
    }

    @Test
    fun MED_3_addPhotoWithNotes() {
        // Without the camera feature and permissions, the add screen's first choice would not lead
        // to the camera intent that camera() waits for.
        shadowOf(context.packageManager).setSystemFeature(android.content.pm.PackageManager.FEATURE_CAMERA, true)
        shadowOf(context as android.app.Application).grantPermissions(Manifest.permission.CAMERA,
            Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
        val grid = openMediaLibrary()
        waitUntil("the add cell") { cell(grid, "Add") != null }
        cell(grid, "Add")!!.performClick()
        val add = next(grid, DhMediaAddActivity::class.java)
        val notes = add.findViewById<EditText>(R.id.media_entry_notes)
        val submit = add.findViewById<View>(R.id.media_entry_submit)
        // nothing to submit before the photo
        assertFalse(notes.isShown || submit.isEnabled)
        // Row 0 of the capture-type dialog is the choice that starts ACTION_IMAGE_CAPTURE, as
        // camera() requires.
        val captureType = choose(0)
        // the camera app takes the photo into the file it was handed
        val camera = camera(add)
        // The screen hands the camera a FileProvider URI. Its first path segment names a provider
        // root, and the rest is the path under that root.
        val output = camera.intent.getParcelableExtra<Uri>(MediaStore.EXTRA_OUTPUT)!!
        // Root names are mapped to the app's folders. Any other root name gives a null folder.
        val dirs = mapOf("files" to context.filesDir, "cache" to context.cacheDir,
            "external_files" to context.getExternalFilesDir(null), "external_cache" to context.externalCacheDir)
        File(dirs[output.pathSegments[0]], output.pathSegments.drop(1).joinToString("/"))
            .writeBytes(File(Backend.dataDir(), "media/ward-round.png").readBytes())
        // Camera apps that were given EXTRA_OUTPUT return no data intent, so null is passed as
        // they would.
        shadowOf(add).receiveResult(camera.intent, Activity.RESULT_OK, null)
        // The photo counts as taken once the dialog is gone, the notes field shows and submit is
        // enabled.
        waitUntil("the photo's preview") { !captureType.isShowing && notes.isShown && submit.isEnabled }
        notes.setText("Bed 7 wound")
        submit.performClick()
        waitUntil("the add screen closed") { add.isFinishing }
        assertEquals(Activity.RESULT_OK, shadowOf(add).resultCode)
        // queued with its file, or already uploaded
        val queued = DhMediaLibItemRepository().getMediaItems().blockingFirst().filter { File(it.filePath ?: "").isFile }.map { it.notes } +
            backend.store.all("uploads").map { it.asJsonObject.get("notes").asString }
        assertTrue(queued.toString(), queued.contains("Bed 7 wound"))
    }

    @Test
    fun MED_4_editNotesThenDelete() {
        val entry = openItem("Discharge checklist")
        // The send button starts the message compose screen; the check reads that started intent's
        // class name.
        entry.findViewById<View>(R.id.media_entry_send_media).performClick()
        assertEquals(com.ixlato.lib.messaging.ui.compose.DhMessageComposeActivity::class.java.name,
            shadowOf(entry).nextStartedActivity.component!!.className)
        shadowOf(entry).clickMenuItem(R.id.pc_media_entry_menu_edit)
        entry.findViewById<EditText>(R.id.media_entry_notes_edit_text).setText("Checklist v2")
        // Saving sends the new notes to the server and closes the screen with RESULT_OK.
        shadowOf(entry).clickMenuItem(R.id.pc_media_entry_menu_save)
        waitUntil("the screen closed") { entry.isFinishing }
        // Upload "2" is the item shown as "Discharge checklist", so its server record carries the
        // edited notes.
        assertEquals("Checklist v2", backend.store.find("uploads", "2").get("notes").asString)
        assertEquals(Activity.RESULT_OK, shadowOf(entry).resultCode)

        // back in the library, the renamed item is deleted
        val again = openItem("Checklist v2")
        again.findViewById<View>(R.id.media_entry_delete).performClick()
        waitUntil("the screen closed") { again.isFinishing }
        // After the delete, the store has no upload with id 2, so find gives null.
        assertNull(backend.store.find("uploads", "2"))
    }

    @Test
    fun anEditTheServerRefusesShowsTheErrorAndKeepsTheScreen() {
        // A fake interactor whose edit emits false, a refusal with no thrown error. Delete just
        // completes.
        val refusing = object : DhMediaLibEntryContract.Interactor {
            override fun deleteItem(mediaLibItem: IDhMediaLibItem) = Completable.complete()
            override fun editItem(mediaLibItem: IDhMediaLibItem, newNotes: String) = Observable.just(false)
        }
        val told = mutableListOf<String>()
        // Trampoline schedulers run each step on the calling thread, so every callback has run
        // before editItem returns and the assertion needs no wait.
        val presenter = DhMediaLibEntryPresenter(ObservableSchedulerRx2(Schedulers.trampoline(), Schedulers.trampoline()),
            DhApi2RxErrorHandler(), refusing)
        presenter.attachView(object : DhMediaLibEntryContract.View {
            override fun onDeleteComplete() {}
            override fun onEditComplete() { told += "edited" }
            override fun displayError(error: String?) { told += "error" }
            override fun displayAlert(alert: Alert<*>?) {}
            override fun showProgress(show: Boolean) {}
            override fun showLoading(loadingType: LoadingType?, show: Boolean) {}
        })
        presenter.editItem(DhMediaLibItemDb(remoteId = "2"), "Checklist v2")
        // A refused edit reports an error and never onEditComplete.
        assertEquals(listOf("error"), told)
    }

    @Test
    fun aPhotoFileThatIsNotAnImageIsLeftAsItWas() {
        // as on a device, bytes that are no image decode to null
        org.robolectric.shadows.ShadowBitmapFactory.setAllowInvalidImageData(false)
        val file = File(context.cacheDir, "not-an-image.png").apply { writeText("not an image") }
        // Undecodable bytes give null rather than an exception.
        assertNull(DhImageUtils.scaleAndRotateImageFile(file, 1000, 1000))
        // The file on disk is left untouched.
        assertEquals("not an image", file.readText())
    }

    @Test
    fun deleteOfAnItemGoneFromTheServerShowsTheError() {
        val entry = openItem("Discharge checklist")
        // The record is removed after the entry screen has opened, so the screen still offers
        // delete and the server then refuses it.
        backend.store.remove("uploads", "2")
        entry.findViewById<View>(R.id.media_entry_delete).performClick()
        waitUntil("the error shown") { texts(entry.window.decorView).contains("No such media") }
        // On this error the screen stays open.
        assertFalse(entry.isFinishing)
    }

    @Test
    fun MED_5_MV_7_imageOpensInViewer() {
        val entry = openItem("Ward round whiteboard")
        entry.findViewById<View>(R.id.media_entry_btn_view).performClick()
        val detail = next(entry, DhMediaLibDetailActivity::class.java)
        // For an image, the detail screen forwards to the viewer and finishes at once.
        assertTrue(detail.isFinishing)
        val viewer = next(detail, DhImageViewerActivity::class.java)
        val image = viewer.findViewById<ImageView>(com.ixlato.lib.imageviewer.R.id.dh_image_view)
        // The image loads asynchronously, so the test polls for a drawable.
        waitUntil("the image") { image.drawable != null }
    }

    @Test
    fun MED_6_downloadAsksThenDownloadsWithAuthHeader() {
        shadowOf(context as android.app.Application).grantPermissions(
            Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
        val entry = openItem("On-call rota")
        entry.findViewById<View>(R.id.media_entry_btn_view).performClick()
        // For this item, the view button asks before downloading instead of opening a viewer.
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        assertEquals(context.getString(R.string.dh_media_download_dialog_message),
            dialog.findViewById<TextView>(android.R.id.message)!!.text.toString())
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        val manager = shadowOf(context.getSystemService(DownloadManager::class.java))
        waitUntil("the download queued") { manager.requestCount == 1 }
        // Download ids 0 to 3 are probed, and single() requires exactly one queued request among
        // them.
        val request = shadowOf((0L..3L).mapNotNull { manager.getRequest(it) }.single())
        assertEquals(backend.url() + "media/on-call-rota.csv", request.uri.toString())
        // The Authorization header must carry a token that the backend resolves to user 101.
        assertTrue(request.requestHeaders.any { it.first == "Authorization" && backend.userForToken(it.second)?.get("id")?.asString == "101" })
    }

    @Test
    fun MED_7_queuedItemsUploadOnceOnline() {
        val photo = File(context.cacheDir, "round.png").apply {
            writeBytes(File(Backend.dataDir(), "media/ward-round.png").readBytes())
        }
        // the homescreen starts the uploader and the compressor (the grid would show a spinner meanwhile)
        loginAs("101")
        launch(PhysiciansMainActivity::class.java)
        // what the add screen's Submit queues for a photo
        DhMediaLibItemRepository().saveByLocalId(DhMediaLibItemDb("Bed 7 wound", null, photo.path, null, true))
            .subscribeOn(Schedulers.io()).blockingAwait()
        waitUntil("the upload") { backend.store.all("uploads").any { it.asJsonObject.get("notes").asString == "Bed 7 wound" } }
        val stored = backend.store.all("uploads").last().asJsonObject
        // The uploader sends the logged-in user's id and the type the MIME table gives for .png.
        assertEquals("101", stored.get("user_id").asString)
        assertEquals("image/png", stored.get("type").asString)
        waitUntil("the queue emptied") { DhMediaLibItemRepository().getMediaItems().blockingFirst().isEmpty() }
        // the uploader removes the queue's row first, then the file
        waitUntil("the photo deleted") { !photo.exists() }
    }

    @Test
    fun MED_7_itemWithoutAKnownTypeUploads() {
        // a photo whose file name has no extension, so the device's MIME table gives it no type
        val scan = File(context.cacheDir, "wound-scan").apply {
            writeBytes(File(Backend.dataDir(), "media/ward-round.png").readBytes())
        }
        loginAs("101")
        launch(PhysiciansMainActivity::class.java)
        DhMediaLibItemRepository().saveByLocalId(DhMediaLibItemDb("Wound scan", null, scan.path, null, true))
            .subscribeOn(Schedulers.io()).blockingAwait()
        // With no type from the MIME table, the item must still upload and leave the queue.
        waitUntil("the upload") { backend.store.all("uploads").any { it.asJsonObject.get("notes").asString == "Wound scan" } }
        waitUntil("the queue emptied") { DhMediaLibItemRepository().getMediaItems().blockingFirst().isEmpty() }
    }

    @Test
    fun MED_8_videoWaitsForCompressionBeforeUpload() {
        // the homescreen starts the uploader and the compressor (the grid would show a spinner meanwhile)
        loginAs("101")
        launch(PhysiciansMainActivity::class.java)
        // 64 bytes that are no real video.
        val video = File(context.cacheDir, "clip.mov").apply { writeBytes(ByteArray(64) { it.toByte() }) }
        val repository = DhMediaLibItemRepository()
        // The row is saved as not compressed, unlike the photo in MED_7; the assertion below
        // checks that only compressed rows are offered to the uploader.
        repository.saveByLocalId(DhMediaLibItemDb("Gait video", "video/", video.path, null, false))
            .subscribeOn(Schedulers.io()).blockingAwait()
        // the compressor runs alongside from the start and may already have taken it: what is offered is compressed
        assertTrue("not uploadable before compression", repository.getMediaItemsToUpload().blockingFirst().all { it.isCompressed })

        // the compressor the app started transcodes it, then the uploader takes it
        waitUntil("the compressed video uploaded", 40000) {
            backend.store.all("uploads").any { it.asJsonObject.get("notes").asString == "Gait video" }
        }
        // Exactly one upload, so the video wasn't sent both before and after compression.
        assertEquals(1, backend.store.all("uploads").count { it.asJsonObject.get("notes").asString == "Gait video" })
    }

    @Test
    fun MV_8_pdfDownloadedWithTokenAndCached() {
        // the PDF served only to a caller with a token (the on-call pages route), so a download without it caches nothing
        val served = File(Backend.dataDir(), "media/discharge-checklist.pdf").readBytes()
        backend.store.doc("web_pages").add("checklist", com.google.gson.JsonObject().apply {
            addProperty("type", "application/pdf")
            // Decoding as US-ASCII keeps every byte only when the file has no byte above 127. The
            // byte-for-byte check at the end relies on this.
            addProperty("body", String(served, Charsets.US_ASCII))
        })
        backend.store.insert("uploads", com.google.gson.JsonParser.parseString(
            """{"user_id": "101", "notes": "Ward checklist", "type": "application/pdf", "original_filename": "checklist.pdf", "url": "${backend.url()}pages/checklist"}""").asJsonObject)
        val entry = openItem("Ward checklist")
        entry.findViewById<View>(R.id.media_entry_btn_view).performClick()
        val detail = next(entry, DhMediaLibDetailActivity::class.java)
        next(detail, DhPdfViewerActivity::class.java)
        // PdfRenderer is native and draws no page under Robolectric: the check is the download, cached byte for byte
        waitUntil("the PDF cached") {
            // The cached file is found by a name ending that matches the url's path,
            // "pages/checklist", with its slash written as a dash, and must hold exactly the
            // served bytes.
            context.cacheDir.listFiles()!!.any { it.name.endsWith("-pages-checklist") && it.readBytes().contentEquals(served) }
        }
    }

    @Test
    fun MED_2_pickMediaForAMessage() {
        loginAs("101")
        val home = launch(PhysiciansMainActivity::class.java)
        // what the message compose screen's attachment button starts
        val pick = launch(DhMediaGridActivity::class.java, DhMediaGridActivity.getLaunchIntentPick(home, "attachments", null))
        waitUntil("the uploads") { cell(pick, "Discharge checklist") != null }
        // Taps in this order select upload 2 first, then upload 1; the result at the end keeps
        // that order.
        cell(pick, "Discharge checklist")!!.performClick()
        cell(pick, "Ward round whiteboard")!!.performClick()
        waitUntil("the selection counted") { texts(pick.window.decorView).contains("2 selected") }
        // The done action is looked up among the window's views, as it sits in the toolbar rather
        // than in the content.
        views(pick.window.decorView).first { it.id == R.id.dh_media_menu_add_done }.performClick()
        assertTrue(pick.isFinishing)
        assertEquals(Activity.RESULT_OK, shadowOf(pick).resultCode)
        // The result extra's key is the one passed to getLaunchIntentPick.
        val picked = shadowOf(pick).resultIntent.getParcelableArrayListExtra<com.ixlato.lib.medialibrary.models.IDhMediaLibItem>("attachments")!!
        assertEquals(listOf("2", "1"), picked.map { it.remoteId })
    }

    @Test
    fun MED_5_MV_4_videoPlaysWithAuthHeader() {
        backend.store.insert("uploads", com.google.gson.JsonParser.parseString(
            """{"user_id": "101", "notes": "Gait clip", "type": "video/mp4", "original_filename": "gait.mp4", "file": "gait.mp4"}""").asJsonObject)
        val entry = openItem("Gait clip")
        entry.findViewById<View>(R.id.media_entry_btn_view).performClick()
        val detail = next(entry, DhMediaLibDetailActivity::class.java)
        val started = shadowOf(detail).peekNextStartedActivity()
        // The detail screen hands the player the login's auth token in the intent extras.
        assertTrue(started.extras.toString().contains(com.ixlato.lib.login.DhLoginPreferenceHandler.getAuthToken(context)!!))
        val video = next(detail, com.ixlato.lib.videoviewer.ui.DhVideoActivity::class.java)
        video.onBackPressed()
        // Leaving the player returns RESULT_OK along with how long the clip was watched.
        assertEquals(Activity.RESULT_OK, shadowOf(video).resultCode)
        assertTrue(shadowOf(video).resultIntent.hasExtra(com.ixlato.lib.videoviewer.ui.DhVideoActivity.EXTRA_TIME_WATCHED))
    }

    @Test
    fun FORM_14_photoAndTextQuestion() {
        loginAs("101")
        launch(PhysiciansMainActivity::class.java)
        shadowOf(context.packageManager).setSystemFeature(android.content.pm.PackageManager.FEATURE_CAMERA, true)
        shadowOf(context as android.app.Application).grantPermissions(Manifest.permission.CAMERA,
            Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
        val form = com.ixlato.lib.forms.DhFormBuilderSingleton.getInstance().getEntryFormFromJson(
            """{"entry_form":[{"title":"Wound","questions":[{"type":"ImageText","key":"wound_notes","question":"Wound","editable":true,"properties":{"key_image":"wound_photo"}}]}]}""")!!
        val settings = com.ixlato.lib.forms.ui.FormSettings.createDefaultSettings(context,
            com.ixlato.lib.forms.ui.FormButtonType.SINGLE, false, false)
        val activity = launch(com.ixlato.lib.forms.ui.DhEntryFormActivity2::class.java, com.ixlato.lib.forms.ui.DhEntryFormActivity2
            .getLaunchIntent(context, form, com.ixlato.lib.forms.DhFormsImmutableMap.EMPTY, settings, "answers"))
        views(activity.window.decorView).first { it.id == com.ixlato.physicians.R.id.dh_form_entry_image_layout_selectable }.performClick()
        // Row 0 of the source dialog is the gallery, as the ACTION_GET_CONTENT check below
        // confirms.
        choose(0)
        // the gallery hands back a photo
        val gallery = shadowOf(activity).nextStartedActivityForResult
        assertEquals(Intent.ACTION_GET_CONTENT, gallery.intent.action)
        val photo = File(context.cacheDir, "wound.png").apply { writeBytes(File(Backend.dataDir(), "media/ward-round.png").readBytes()) }
        // The gallery hands back a file URI; the form must copy or keep it so that a non-empty
        // file sits at the answer's path.
        shadowOf(activity).receiveResult(gallery.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(photo)))
        StartTestSupport.pause(1500)
        (views(activity.window.decorView).first { it.id == com.ixlato.physicians.R.id.dh_question_view_field } as EditText).setText("Healing well")
        StartTestSupport.pause(1000)
        views(activity.window.decorView).first { it.id == com.ixlato.physicians.R.id.dh_form_controller_btn_positive_single }.performClick()
        StartTestSupport.pause(200)
        // The answers come back serialized in the extra named "answers", the name given to
        // getLaunchIntent.
        val answers = com.ixlato.lib.forms.DhFormsImmutableMap(shadowOf(activity).resultIntent.getStringExtra("answers"))
        assertEquals("Healing well", answers["wound_notes"])
        // wound_photo holds a file path. An empty path gives a File whose length is 0, which fails
        // the check.
        assertTrue(answers.toString(), File(answers["wound_photo"] ?: "").length() > 0)
    }

    @Test
    fun MV_1_MV_2_audioPlaysPausesWithNotification() {
        loginAs("101")
        val home = launch(PhysiciansMainActivity::class.java)
        val url = backend.url() + "media/handover-note.wav"
        // ShadowMediaPlayer needs info registered for a data source before it can prepare it: a
        // 90,000 ms duration with no preparation delay.
        org.robolectric.shadows.ShadowMediaPlayer.addMediaInfo(
            org.robolectric.shadows.util.DataSource.toDataSource(url), org.robolectric.shadows.ShadowMediaPlayer.MediaInfo(90_000, 0))
        // a content page with an audio part, opened as a bookmark or an app link opens it
        val page = backend.store.insert("content", com.google.gson.JsonParser.parseString("""{"category_id": "3",
            "name": "Handover", "description": "Voice note", "date": "1709337600", "content_items": [{"id": "59",
            "text": "<p>Listen before the shift.</p>", "media": [{"id": "31", "url": "$url", "type": "audio"}]}]}""").asJsonObject)
        val detail = launch(com.ixlato.lib.content3.ui.detail.DhContent3DetailActivity::class.java, com.ixlato.lib.content3.ui.detail.DhContent3DetailActivity
            .getLaunchIntent(context, page.get("id").asString, "Handover", com.ixlato.lib.content3.ui.DhContent3DetailSettings.DEFAULT))
        val recycler = detail.findViewById<RecyclerView>(com.ixlato.physicians.R.id.dh_content3_detail_recycler)
        var player: View? = null
        waitUntil("the audio player") {
            rows(recycler)
            player = views(recycler).firstOrNull { it is com.ixlato.lib.audioplayer.DhAudioPlayerView }
            player != null
        }
        val play = player!!.findViewById<ImageView>(com.ixlato.lib.audioplayer.R.id.dh_content_media_player_btn_play)
        // Under Robolectric, startService only records the intent. This service instance is built
        // by hand. system() drains every recorded start into its onStartCommand, so each play or
        // pause click must be followed by system().
        val service = org.robolectric.Robolectric.buildService(com.ixlato.lib.audioplayer.DhAudioPlaybackService::class.java).create()
        fun system() = generateSequence { shadowOf(context as android.app.Application).nextStartedService }
            .forEach { service.withIntent(it).startCommand(0, 1) }

        play.performClick()
        system()
        // Playback is seen through the button's icon resource switching to pause.
        waitUntil("playing") { shadowOf(play.drawable).createdFromResId == com.ixlato.lib.audioplayer.R.drawable.dh_audioplayer_btn_podcast_pause_48dp }
        val notification = shadowOf(context.getSystemService(android.app.NotificationManager::class.java)).allNotifications.single()
        // The playback notification's title is the app's name.
        assertEquals(context.getString(com.ixlato.physicians.R.string.app_name), notification.extras.getString(android.app.Notification.EXTRA_TITLE))

        // the user listens for a while: the service reports the position as it plays
        StartTestSupport.idleFor(500)
        play.performClick()
        system()
        waitUntil("paused") { shadowOf(play.drawable).createdFromResId == com.ixlato.lib.audioplayer.R.drawable.dh_audioplayer_btn_podcast_play_48dp }
        val paused = shadowOf(context.getSystemService(android.app.NotificationManager::class.java)).allNotifications.single()
        // Once paused, the notification's second action shows the play icon.
        assertEquals(com.ixlato.lib.audioplayer.R.drawable.dh_audioplayer_btn_podcast_play_32dp, paused.actions[1].icon)
    }

    @Test
    fun cancelledCameraAddsNothing() {
        shadowOf(context.packageManager).setSystemFeature(android.content.pm.PackageManager.FEATURE_CAMERA, true)
        shadowOf(context as android.app.Application).grantPermissions(Manifest.permission.CAMERA,
            Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
        val grid = openMediaLibrary()
        waitUntil("the add cell") { cell(grid, "Add") != null }
        cell(grid, "Add")!!.performClick()
        val add = next(grid, DhMediaAddActivity::class.java)
        choose(0)
        val camera = camera(add)
        // A cancelled capture closes the add screen and saves no item.
        shadowOf(add).receiveResult(camera.intent, Activity.RESULT_CANCELED, null)
        assertTrue(add.isFinishing)
        assertTrue(DhMediaLibItemRepository().getMediaItems().blockingFirst().isEmpty())
    }

    @Test
    fun MV_10_cropPhoto() {
        loginAs("101")
        launch(PhysiciansMainActivity::class.java)
        val photo = File(context.cacheDir, "portrait.png").apply { writeBytes(File(Backend.dataDir(), "media/ward-round.png").readBytes()) }
        val before = photo.readBytes()
        // what the image helper starts when a crop is asked for (the directory's profile photo)
        val crop = launch(com.ixlato.lib.imagehelper.DhImageCropperActivity::class.java,
            com.ixlato.lib.imagehelper.DhImageCropperActivity.getLaunchIntent(context, photo, 1f))
        shadowOf(crop).clickMenuItem(com.ixlato.lib.imagehelper.R.id.action_crop)
        assertTrue(crop.isFinishing)
        assertEquals(Activity.RESULT_OK, shadowOf(crop).resultCode)
        // The crop writes back into the same file, so its bytes change.
        assertFalse(before.contentEquals(photo.readBytes()))
    }

    @Test
    fun MV_12_scanBarcode() {
        loginAs("101")
        val home = launch(PhysiciansMainActivity::class.java)
        com.ixlato.lib.barcode.DhBarcodeCaptureActivity.launchActivity(home, com.ixlato.lib.barcode.BarcodeType.QR)
        val scanIntent = shadowOf(home).peekNextStartedActivityForResult().intent
        // The capture screen's intent asks for QR codes only.
        assertEquals("QR_CODE", scanIntent.getStringExtra("SCAN_FORMATS"))
        scanIntent.putExtra("BEEP_ENABLED", false) // the JVM here can't open the beep's sound file
        val scan = next(home, com.ixlato.lib.barcode.DhBarcodeCaptureActivity::class.java)
        // the camera sees a patient's wristband code
        val view = views(scan.window.decorView).filterIsInstance<com.journeyapps.barcodescanner.DecoratedBarcodeView>().single()
        // The view's decode callback is a private field, read by reflection. Calling it with a
        // result then stands in for a frame the camera decoded.
        val callback = com.journeyapps.barcodescanner.BarcodeView::class.java.getDeclaredField("callback")
            .apply { isAccessible = true }.get(view.barcodeView) as com.journeyapps.barcodescanner.BarcodeCallback
        callback.barcodeResult(com.journeyapps.barcodescanner.BarcodeResult(
            com.google.zxing.Result("PT-0042", null, null, com.google.zxing.BarcodeFormat.QR_CODE), null))
        waitUntil("the scan returned") { scan.isFinishing }
        assertEquals(Activity.RESULT_OK, shadowOf(scan).resultCode)
        // The scanned text comes back in the SCAN_RESULT extra with RESULT_OK.
        assertEquals("PT-0042", shadowOf(scan).resultIntent.getStringExtra("SCAN_RESULT"))
    }

    @Test
    fun MV_5_youtubeLinkPlaysInTheEmbeddedPlayer() {
        loginAs("101")
        launch(PhysiciansMainActivity::class.java)
        // what a content page's YouTube link starts, on a device without the YouTube app
        val youtube = launch(com.ixlato.lib.videoviewer.ui.DhYoutubeVideoActivity::class.java, com.ixlato.lib.videoviewer.ui.DhYoutubeVideoActivity
            .getLaunchIntentUrl(context, "key", "https://www.youtube.com/watch?v=dQw4w9WgXcQ"))
        val web = views(youtube.window.decorView).filterIsInstance<android.webkit.WebView>().single()
        assertTrue(web.isShown)
        // Without the YouTube app, the link is shown as an embed page in a WebView, built from the
        // video id in the link.
        assertTrue(shadowOf(web).lastLoadData.data.contains("youtube.com/embed/dQw4w9WgXcQ"))
        youtube.onBackPressed()
        // Back closes the player screen.
        assertTrue(youtube.isFinishing)
    }
}

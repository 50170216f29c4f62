package com.ixlato.lib.medialibrary

import android.app.Activity
import android.app.Application
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.webkit.MimeTypeMap
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import com.ixlato.lib.api2.DhApi2DefaultInterceptor
import com.ixlato.lib.api2.DhApi2Singleton
import com.ixlato.lib.api2.error.DhApi2RxErrorHandler
import com.ixlato.lib.barcode.BarcodeType
import com.ixlato.lib.barcode.DhBarcodeCaptureActivity
import com.ixlato.lib.imageviewer.DhImageViewerActivity
import com.ixlato.lib.medialibrary.api.services.PcMediaLibraryVideoCompressor
import com.ixlato.lib.medialibrary.models.DhMediaLibItemImpl
import com.ixlato.lib.medialibrary.models.IDhMediaLibItem
import com.ixlato.lib.medialibrary.models.db.DhMediaLibItemDb
import com.ixlato.lib.medialibrary.models.db.DhMediaLibItemRepository
import com.ixlato.lib.medialibrary.views.detail.DhMediaLibDetailActivity
import com.ixlato.lib.medialibrary.views.entry.DhMediaEntryActivity
import com.ixlato.lib.medialibrary.views.grid.DhMediaGridActivity
import com.ixlato.lib.pdfviewer.R as PdfR
import com.ixlato.lib.pdfviewer.api.DhPdfClient
import com.ixlato.lib.pdfviewer.api.DhPdfInteractor
import com.ixlato.lib.pdfviewer.api.DhPdfProviderDefault
import com.ixlato.lib.pdfviewer.ui.DhPdfViewerActivity
import com.ixlato.lib.pdfviewer.ui.DhPdfViewerSingleton
import com.ixlato.lib.rxscheduler.IObservableSchedulerRx2
import com.ixlato.lib.videoviewer.ui.DhVideoActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import stubs.backend.Backend
import io.reactivex.schedulers.Schedulers
import java.io.File
import java.time.Duration

/**
 * The media part's jobs (JOBS.md MED-*, MV-*), driven from its entry screens against the backend
 * stand-in, as user 101 (PhysiciansApplication is not in the build yet: the media library is set up
 * here as it sets it up).
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class MediaJobsTest {

    private lateinit var backend: Backend
    private var token: String? = null
    private val app get() = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() {
        backend = Backend.start(0)
        token = backend.issueToken("101")
        DhApi2Singleton.init(DhApi2Singleton.Builder()
            .baseUrl(backend.url())
            .defaultErrorMessage("Something went wrong")
            .headerInterceptor(object : DhApi2DefaultInterceptor(app) {
                override fun getAuthToken() = token
                override fun getProfileId(): String? = null
            }))
        DhMediaLibSingleton.setInstance(app, DhMediaLibSingleton.Builder()
            .canDownloadFiles(true)
            .downloadHeaderProvider { mapOf("Authorization" to (token ?: "")) }
            .messagingIntentProvider { item -> Intent("messaging").putExtra("item", item) })
        DhPdfViewerSingleton.init(DhPdfProviderDefault(DhApi2RxErrorHandler(), DhPdfInteractor(DhPdfClient())))
    }

    @After
    fun tearDown() {
        DhMediaLibSingleton.getInstance().db.close()
        backend.stop()
        stopKoin()
    }

    private fun waitFor(what: String, condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (!condition() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
            Thread.sleep(20)
        }
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue("timed out waiting for $what", condition())
    }

    private fun rows(recycler: RecyclerView): List<String> {
        recycler.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(8000, View.MeasureSpec.EXACTLY))
        recycler.layout(0, 0, 1080, 8000)
        return (0 until recycler.childCount).map { texts(recycler.getChildAt(it)).joinToString(" ") }
    }

    private fun texts(view: View): List<String> = when {
        view.visibility != View.VISIBLE -> emptyList()
        view is TextView -> listOf(view.text.toString()).filter { it.isNotEmpty() }
        view is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }

    private fun upload(id: String): IDhMediaLibItem {
        val u = backend.store.find("uploads", id)
        return DhMediaLibItemImpl.Builder()
            .remoteId(id)
            .notes(u.get("notes").asString)
            .type(u.get("type").asString)
            .url(backend.url() + "media/" + u.get("file").asString)
            .build()
    }

    @Test
    fun MED_1_browseMediaLibrary() {
        val activity = Robolectric.buildActivity(DhMediaGridActivity::class.java,
            DhMediaGridActivity.getLaunchIntent(app)).setup().get()
        val recycler = activity.findViewById<RecyclerView>(R.id.media_library_recycler_view)
        waitFor("the uploads") { rows(recycler).any { it.contains("Ward round whiteboard") } }
        val rows = rows(recycler)
        assertEquals("Add", rows[0])
        assertTrue(rows.any { it.contains("Discharge checklist") })
        assertFalse("another user's upload", rows.any { it.contains("ECG strip") })

        recycler.getChildAt(rows.indexOfFirst { it.contains("Ward round") }).performClick()
        val next = shadowOf(activity).nextStartedActivity
        assertEquals(DhMediaEntryActivity::class.java.name, next.component!!.className)
    }

    @Test
    fun MED_4_editNotesThenDelete() {
        val controller = Robolectric.buildActivity(DhMediaEntryActivity::class.java,
            DhMediaEntryActivity.getLaunchIntent(app, upload("2"))).setup()
        val activity = controller.get()
        activity.findViewById<EditText>(R.id.media_entry_notes_edit_text).setText("Checklist v2")
        activity.findViewById<View>(R.id.media_entry_submit).performClick()
        waitFor("the notes saved") { backend.store.find("uploads", "2").get("notes").asString == "Checklist v2" }

        activity.findViewById<View>(R.id.media_entry_delete).performClick()
        waitFor("the upload deleted") { backend.store.find("uploads", "2") == null }
        waitFor("the screen closed") { activity.isFinishing }
        assertEquals(Activity.RESULT_OK, shadowOf(activity).resultCode)
    }

    @Test
    fun MED_6_downloadAsksFirst() {
        val activity = Robolectric.buildActivity(DhMediaEntryActivity::class.java,
            DhMediaEntryActivity.getLaunchIntent(app, upload("4"))).setup().get()
        activity.findViewById<View>(R.id.media_entry_btn_view).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        assertTrue(dialog.isShowing)
        assertEquals(app.getString(R.string.dh_media_download_dialog_message),
            dialog.findViewById<TextView>(android.R.id.message)!!.text.toString())
    }

    @Test
    fun MED_7_queuedImageIsUploaded() {
        shadowOf(MimeTypeMap.getSingleton()).addExtensionMimeTypeMapping("png", "image/png")
        val photo = File(app.cacheDir, "round.png").apply {
            writeBytes(File(Backend.dataDir(), "media/ward-round.png").readBytes())
        }
        val repository = DhMediaLibItemRepository()
        // what the add screen's Submit saves for a photo
        repository.saveByLocalId(DhMediaLibItemDb("Bed 7 wound", null, photo.path, null, true)).subscribeOn(Schedulers.io()).blockingAwait()

        DhMediaLibSingleton.getInstance().initUploading(app)
        waitFor("the upload") { backend.store.all("uploads").any { it.asJsonObject.get("notes").asString == "Bed 7 wound" } }
        val stored = backend.store.all("uploads").last().asJsonObject
        assertEquals("101", stored.get("user_id").asString)
        assertEquals("image/png", stored.get("type").asString)
        waitFor("the queue emptied") { repository.getMediaItems().blockingFirst().isEmpty() }
        assertFalse(photo.exists())
    }

    @Test
    fun MED_8_videoWaitsForCompressionBeforeUpload() {
        val video = File(app.cacheDir, "clip.mov").apply { writeBytes(ByteArray(64) { it.toByte() }) }
        val repository = DhMediaLibItemRepository()
        repository.saveByLocalId(DhMediaLibItemDb("Gait video", "video/", video.path, null, false)).subscribeOn(Schedulers.io()).blockingAwait()
        assertTrue("not uploadable before compression", repository.getMediaItemsToUpload().blockingFirst().isEmpty())

        PcMediaLibraryVideoCompressor(repository, IObservableSchedulerRx2.computation()).initCompression().subscribe()
        waitFor("the compressed video queued") { repository.getMediaItemsToUpload().blockingFirst().isNotEmpty() }
        val queued = repository.getMediaItemsToUpload().blockingFirst().single()
        assertTrue(queued.filePath!!.endsWith("clip_compressed.mp4"))
        assertTrue(File(queued.filePath!!).exists())
    }

    @Test
    fun MED_5_MV_7_imageOpensInViewer() {
        val detail = Robolectric.buildActivity(DhMediaLibDetailActivity::class.java,
            DhMediaLibDetailActivity.getLaunchIntent(app, upload("1"))).setup().get()
        val next = shadowOf(detail).nextStartedActivity
        assertEquals(DhImageViewerActivity::class.java.name, next.component!!.className)
        assertTrue(detail.isFinishing)

        val viewer = Robolectric.buildActivity(DhImageViewerActivity::class.java, next).setup().get()
        val image = viewer.findViewById<android.widget.ImageView>(com.ixlato.lib.imageviewer.R.id.dh_image_view)
        waitFor("the image") { image.drawable != null }
    }

    @Test
    fun MED_5_MV_4_videoOpensWithAuthHeader() {
        val item = DhMediaLibItemImpl.Builder().remoteId("9").type("video/mp4")
            .url(backend.url() + "media/clip.mp4").build()
        val detail = Robolectric.buildActivity(DhMediaLibDetailActivity::class.java,
            DhMediaLibDetailActivity.getLaunchIntent(app, item)).setup().get()
        val next = shadowOf(detail).nextStartedActivityForResult.intent
        assertEquals(DhVideoActivity::class.java.name, next.component!!.className)
        assertTrue(next.extras.toString().contains(token!!))
    }

    @Test
    fun MV_8_pdfPagesShown() {
        val url = backend.url() + "media/discharge-checklist.pdf"
        val viewer = Robolectric.buildActivity(DhPdfViewerActivity::class.java,
            DhPdfViewerActivity.fromUrl(app, url)).setup().get()
        val counter = viewer.findViewById<TextView>(PdfR.id.dh_pdf_page_counter)
        waitFor("the page counter") { counter.text.isNotEmpty() }
        assertTrue(counter.text.toString().startsWith("Page 1 of"))
        assertTrue(File(app.cacheDir, url.replace("/", "-")).exists())
    }

    @Test
    fun MV_12_barcodeScanAsksForTheConfiguredType() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        DhBarcodeCaptureActivity.launchActivity(activity, BarcodeType.QR)
        val scan = shadowOf(activity).nextStartedActivityForResult.intent
        assertEquals(DhBarcodeCaptureActivity::class.java.name, scan.component!!.className)
        assertEquals("QR_CODE", scan.getStringExtra("SCAN_FORMATS"))
    }

    @Test
    fun noDownloadWhenTurnedOff() {
        DhMediaLibSingleton.getInstance().db.close()
        DhMediaLibSingleton.setInstance(app, DhMediaLibSingleton.Builder()
            .downloadHeaderProvider { emptyMap() }
            .messagingIntentProvider { Intent() })
        val activity = Robolectric.buildActivity(DhMediaEntryActivity::class.java,
            DhMediaEntryActivity.getLaunchIntent(app, upload("4"))).setup().get()
        activity.findViewById<View>(R.id.media_entry_btn_view).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertNull(ShadowDialog.getLatestDialog())
    }
}

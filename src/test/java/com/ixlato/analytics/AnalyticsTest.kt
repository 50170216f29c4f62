/*
 * Runs the analytics pipeline against a backend started for each test. The tracker writes events
 * to a Room queue, an upload posts them to the analytics endpoint, and WorkManager holds a
 * periodic task for whatever stays queued. AnalyticsTestProvider supplies the token, the user id
 * and the platform field added to each posted event. Teardown clears the process-wide trackers,
 * closes the queue database and stops the backend.
 */
package com.ixlato.analytics

import android.app.Application
import androidx.work.Configuration
import androidx.work.WorkInfo
import androidx.work.WorkManager
import androidx.work.impl.WorkManagerImpl
import androidx.work.impl.utils.taskexecutor.WorkManagerTaskExecutor
import com.google.gson.JsonObject
import com.ixlato.lib.analytics.tracker.DhTrackerEventCompat
import com.ixlato.lib.analytics.tracker.DhTrackerSingleton
import okhttp3.OkHttpClient
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import java.util.concurrent.Callable
import java.util.concurrent.Executors
import java.util.concurrent.atomic.AtomicInteger
import stubs.backend.Backend

/** The signed-in user as the app's analytics provider reports it. */
object AnalyticsTestProvider : DhAnalyticsSingleton.TokenProvider, DhAnalyticsTracker.Provider {
    /**
     * It is mutable so a test can swap in a token the backend rejects and later restore the issued
     * one.
     */
    var token = ""
    override fun getAnalyticsAuthToken() = token
    override fun getAnalyticsHeaders(): Map<String, String>? = null
    /**
     * Its platform key appears in each stored event, which the first test checks.
     */
    override fun getArbitraryPostData() = JsonObject().apply { addProperty("platform", "android") }
    override fun getCurrentAuthToken() = token
    override fun getCurrentUserId() = "101"
}

/** ANA-1..4: tracked events go through the Room queue to POST analytics/ on the backend stand-in. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class AnalyticsTest {

    private lateinit var backend: Backend
    private val app: Application = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() {
        // Port 0 lets the system choose a free port; backend.url() then points the tracker at it.
        backend = Backend.start(0)
        AnalyticsTestProvider.token = backend.issueToken("101")
        // the work-runtime AAR's start-up provider is not merged: WorkManager is set up here
        val config = Configuration.Builder().build()
        // Setting the delegate makes WorkManager.getInstance() return this instance for the rest
        // of the test.
        WorkManagerImpl.setDelegate(WorkManagerImpl(app, config, WorkManagerTaskExecutor(config.taskExecutor), true))
    }

    @After
    fun tearDown() {
        // the trackers and the queue are process-wide: leave none behind for the next test
        (DhTrackerSingleton::class.java.getDeclaredField("trackers").apply { isAccessible = true }
            .get(null) as MutableList<*>).clear()
        DhAnalyticsSingleton.getInstance()?.db?.close()
        backend.stop()
        stopKoin()
    }

    /** Uploads made, answered or not. */
    private val uploads = AtomicInteger()

    /**
     * Uploads go out right after each queued event, to the backend's URL, through a client whose
     * interceptor bumps uploads before each request proceeds. The provider serves both as the
     * token provider and as the tracker's provider.
     */
    private fun startAnalytics(): DhAnalyticsTracker = DhAnalyticsTracker(app, DhAnalyticsSingleton.Builder()
        .sendType(DhAnalyticsSingleton.SendType.SEND_IMMEDIATELY)
        .url(backend.url())
        .client(OkHttpClient.Builder().addInterceptor { uploads.incrementAndGet(); it.proceed(it.request()) }.build())
        .tokenProvider(AnalyticsTestProvider), AnalyticsTestProvider)

    /**
     * Takes the first emission of the unsynced-events query, which is what is still queued at that
     * moment.
     */
    private fun queued() = DhAnalyticsSingleton.getInstance().db.getAnalyticsDao().getUnsyncedEvents().blockingFirst()

    /**
     * Polls every 100 ms for up to 20 seconds and fails with "timed out" after that, since uploads
     * finish on other threads.
     */
    private fun waitFor(condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 20_000
        while (!condition()) {
            assertTrue("timed out", System.currentTimeMillis() < end)
            Thread.sleep(100)
        }
    }

    @Test
    fun ANA_1_2_3_trackedEventIsQueuedAndUploaded() {
        val tracker = startAnalytics()
        // the app adds its tracker once per process
        runCatching { DhTrackerSingleton.addTracker(tracker) }

        DhTrackerSingleton.sendEvent(DhTrackerEventCompat("home_button_clicked", "messaging"))

        // Waits until the backend holds exactly one event and the queue has emptied, so the stored
        // event can then be read.
        waitFor { backend.store.list("analytics").size() == 1 && queued().isEmpty() }
        val stored = backend.store.list("analytics")[0].asJsonObject
        assertEquals("home_button_clicked", stored.get("event_name").asString)
        assertEquals("messaging", stored.get("event_data").asString)
        assertEquals("101", stored.get("user_id").asString)
        assertEquals("android", stored.get("platform").asString)

        // ANA-1: the periodic upload is scheduled
        val work = WorkManager.getInstance().getWorkInfosByTag(DhAnalyticsWorker.getTaskTag(app)).get()
        assertEquals(WorkInfo.State.ENQUEUED, work.single().state)
    }

    @Test
    fun ANA_3_failedUploadStaysQueuedForTheWorker() {
        startAnalytics()
        val token = AnalyticsTestProvider.token
        AnalyticsTestProvider.token = "revoked-token"
        DhAnalytics.logEvent("note_created", null, "revoked-token", "101")

        // The backend refuses the replaced token, so nothing is stored and the event stays in the
        // queue.
        waitFor { uploads.get() == 1 } // the automatic upload, answered 401
        assertEquals(0, backend.store.list("analytics").size())
        assertEquals(1, queued().size)

        // signed in again: the worker's run sends what is queued
        AnalyticsTestProvider.token = token
        // With the issued token restored, sendAnalytics runs on a separate thread and is awaited
        // with get(); true means the queued event went out.
        val sent = Executors.newSingleThreadExecutor().submit(Callable { DhAnalyticsInteractor().sendAnalytics() }).get()
        assertTrue(sent)
        assertEquals("note_created", backend.store.list("analytics")[0].asJsonObject.get("event_name").asString)
        assertTrue(queued().isEmpty())
    }

    @Test
    fun ANA_4_linkWithoutLinkTrackerIsUnchanged() {
        val url = "https://example.org/page?a=1"
        assertEquals(url, DhTrackerSingleton.applyTrackingOnUrl(url))
    }
}

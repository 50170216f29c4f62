package com.ixlato.lib.loko

import android.app.Application
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.button.MaterialButtonToggleGroup
import com.ixlato.lib.api2.DhApi2DefaultInterceptor
import com.ixlato.lib.api2.DhApi2Singleton
import com.ixlato.lib.api2.di.api2Module
import com.ixlato.lib.component.widget.DhSearchView
import com.ixlato.lib.loko.api.LokoApiSyncService
import com.ixlato.lib.loko.db.LokoDao
import com.ixlato.lib.loko.di.locations4LokoModule
import com.ixlato.lib.loko.ui.Dh4LokoActivity
import com.ixlato.lib.mvp2.presenter.rx2.di.mvp2Rx2Module
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.android.ext.koin.androidContext
import org.koin.core.context.GlobalContext
import org.koin.core.context.startKoin
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import stubs.backend.Backend
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class LokoJobsTest {

    private lateinit var backend: Backend

    @Before
    fun setUp() {
        backend = Backend.start(0)
        val token = backend.issueToken("101")
        val app = RuntimeEnvironment.getApplication()
        DhApi2Singleton.init(DhApi2Singleton.Builder()
            .baseUrl(backend.url())
            .defaultErrorMessage("Something went wrong")
            .headerInterceptor(object : DhApi2DefaultInterceptor(app) {
                override fun getAuthToken() = token
                override fun getProfileId(): String? = null
            }))
        startKoin { androidContext(app); modules(listOf(api2Module, mvp2Rx2Module, locations4LokoModule)) }
    }

    @After
    fun tearDown() {
        backend.stop()
        stopKoin()
    }

    private val dao get() = GlobalContext.get().koin.get<LokoDao>()

    private fun waitFor(what: String, condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (!condition() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
            Thread.sleep(20)
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500))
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

    /** Plays the job scheduler for the sync the screen queued, off the main thread as the system would. */
    private fun runSync() {
        val service = Robolectric.buildService(LokoApiSyncService::class.java).create().get()
        val work = LokoApiSyncService::class.java.getDeclaredMethod("onHandleWork", Intent::class.java)
        work.isAccessible = true
        val thread = Thread { work.invoke(service, Intent()) }
        thread.start()
        while (thread.isAlive) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
            thread.join(20)
        }
    }

    private fun openList(): Pair<Dh4LokoActivity, () -> RecyclerView> {
        val activity = Robolectric.buildActivity(Dh4LokoActivity::class.java).setup().get()
        runSync()
        activity.findViewById<MaterialButtonToggleGroup>(R.id.lokoToggleView).check(1)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500))
        return activity to { activity.findViewById<RecyclerView>(R.id.lokoListRecycler) }
    }

    private fun search(activity: Dh4LokoActivity, query: String) {
        activity.findViewById<DhSearchView>(R.id.lokoListSearchView).editText.setText(query)
    }

    @Test
    fun LOKO_2_3_syncedListedAndSearched() {
        val (activity, recycler) = openList()
        assertEquals(4, dao.getLocations().blockingFirst().size)
        waitFor("practice types row") { rows(recycler()).firstOrNull() == "Practice types" }

        search(activity, "san francisco")
        waitFor("matches") { rows(recycler()).size == 3 }
        val shown = rows(recycler())
        assertTrue(shown.toString(), shown[0].startsWith("Practices") && shown[1].startsWith("Bayview Maternal") && shown[2].startsWith("Bayview Neonatology"))
    }

    @Test
    fun LOKO_7_practiceWithProvidersAndRecent() {
        val (activity, recycler) = openList()
        search(activity, "austin")
        waitFor("austin") { rows(recycler()).any { it.startsWith("Austin Pediatric Cardiology") } }
        val index = rows(recycler()).indexOfFirst { it.startsWith("Austin") }
        recycler().getChildAt(index).performClick()
        val practice = { activity.findViewById<RecyclerView>(R.id.practiceRecycler) }
        waitFor("providers") { practice() != null && rows(practice()).any { it.contains("June Park") } }
        assertTrue(rows(practice()).toString(), rows(practice()).any { it.startsWith("Physicians") })

        waitFor("recent saved") { dao.getRecents().blockingFirst().map { it.providerGroupNameId } == listOf(4) }
    }
}

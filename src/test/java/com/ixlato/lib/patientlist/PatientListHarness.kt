package com.ixlato.lib.patientlist

import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.ixlato.lib.api2.DhApi2DefaultInterceptor
import com.ixlato.lib.api2.DhApi2Singleton
import com.ixlato.lib.forms.DhFormBuilderSingleton
import com.ixlato.lib.patientlist.di.patientListModule
import org.junit.Assert.assertTrue
import org.koin.android.ext.koin.androidContext
import org.koin.core.context.startKoin
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import stubs.backend.Backend
import java.time.Duration

/**
 * Starts the backend stand-in as physician 101 and sets the patient lists up as PhysiciansApplication
 * does (API base URL and token, Koin modules, DhPatientListSingleton, the rounds form questions).
 */
object PatientListHarness {
    lateinit var backend: Backend

    fun start(): Backend {
        org.robolectric.shadows.ShadowLog.stream = System.out
        if (timber.log.Timber.treeCount() == 0) timber.log.Timber.plant(timber.log.Timber.DebugTree())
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
        startKoin {
            androidContext(app)
            modules(listOf(com.ixlato.lib.component.di.aclModule, com.ixlato.lib.api2.di.api2Module,
                com.ixlato.lib.mvp2.presenter.rx2.di.mvp2Rx2Module, patientListModule))
        }
        DhPatientListSingleton.init(DhPatientListSingleton.Builder().populateNotes(false))
        DhFormBuilderSingleton.setSingletonInstance(DhFormBuilderSingleton.Builder()
            .properties(DhPatientListSingleton.getFormProperties()).build())
        return backend
    }

    /** Runs the main looper until the condition holds (network answers arrive on it), at most 10 s. */
    fun waitFor(what: String, condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (!safe(condition) && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
            Thread.sleep(20)
        }
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue("timed out waiting for $what (last message: ${org.robolectric.shadows.ShadowToast.getTextOfLatestToast()})", safe(condition))
    }

    private fun safe(condition: () -> Boolean) = try { condition() } catch (e: RuntimeException) { false }

    /** The texts of the recycler's rows, laid out as a user sees them. */
    fun rows(recycler: RecyclerView): List<String> {
        recycler.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY))
        recycler.layout(0, 0, 1080, 20000)
        return (0 until recycler.childCount).map { texts(recycler.getChildAt(it)).joinToString(" ") }
    }

    fun texts(view: View): List<String> = when {
        view.visibility != View.VISIBLE -> emptyList()
        view is TextView -> listOf(view.text.toString()).filter { it.isNotEmpty() }
        view is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }

    /** Taps the row whose text contains the given text. */
    fun tapRow(recycler: RecyclerView, text: String) {
        val index = rows(recycler).indexOfFirst { it.contains(text) }
        assertTrue("no row with $text in ${rows(recycler)}", index >= 0)
        recycler.getChildAt(index).performClick()
        shadowOf(Looper.getMainLooper()).idle()
    }

    /** Every descendant of the view (itself included) of type T. */
    inline fun <reified T : View> all(view: View): List<T> = descendants(view).filterIsInstance<T>()

    fun descendants(view: View): List<View> =
        listOf(view) + ((view as? ViewGroup)?.let { g -> (0 until g.childCount).flatMap { descendants(g.getChildAt(it)) } } ?: emptyList())
}

/*
 * Exercises the MVP base classes: an activity, a Conductor controller, a fragment and a frame
 * layout each create a TestPresenter, attach themselves as its view, and detach when their
 * lifecycle ends. TestPresenter routes each value emitted through load to displayError, and routes
 * failures through OnErrorRx2 with its error handler. Its scheduler decides which thread does the
 * work and which delivers the result. Tests build hosts with Robolectric, push a value or error
 * through load, run the main looper, then check the shown text, the loading view, saved state, or
 * that nullableView is null after teardown. Koin is stopped after each test because MVP_6 starts
 * it.
 */
package com.ixlato.lib.mvp2

import android.app.Application
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import com.bluelinelabs.conductor.Controller
import com.ixlato.lib.component.TestConductorActivity
import com.ixlato.lib.component.R
import com.ixlato.lib.component.findText
import com.ixlato.lib.component.idleMain
import com.ixlato.lib.component.awaitMain
import com.ixlato.lib.loading.LoadingType
import com.ixlato.lib.mvp2.presenter.rx2.BasePresenterRx2
import com.ixlato.lib.mvp2.presenter.rx2.OnErrorRx2
import com.ixlato.lib.mvp2.presenter.rx2.di.mvp2Rx2Module
import com.ixlato.lib.mvp2.view.MvpDhBaseActivity
import com.ixlato.lib.mvp2.view.MvpDhBaseController
import com.ixlato.lib.mvp2.view.MvpFragment
import com.ixlato.lib.mvp2.view.MvpFrameLayout
import com.ixlato.lib.rxscheduler.IObservableSchedulerRx2
import com.ixlato.lib.rxscheduler.ObservableSchedulerRx2
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import io.reactivex.Observable
import io.reactivex.subjects.PublishSubject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.startKoin
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import com.ixlato.physicians.R as AppR

/**
 * TestView adds nothing to Mvp.View, so the hosts below and the anonymous views in MVP_4 and MVP_5
 * implement only the base view methods.
 */
interface TestView : Mvp.View

/** Shows each loaded text as an error; remembers saved state. */
class TestPresenter(
    scheduler: IObservableSchedulerRx2 = IObservableSchedulerRx2.subscribeIoObserveAndroidMain()
) : BasePresenterRx2<TestView>(scheduler, Mvp.ErrorHandler { "Failed: ${it.message}" }) {
    // Stays null until restoreState runs, so MVP_2 can tell that a restore happened by reading
    // "kept".
    var restored: String? = null

    // The source is composed with the scheduler's threading; each value goes to displayError and
    // each error to OnErrorRx2. MVP_5 shows that OnErrorRx2 calls displayError with the handler's
    // "Failed: ..." text and then showProgress(false). addDisposable keeps the subscription, so
    // detachView can dispose it, as MVP_4 checks.
    fun load(source: Observable<String>) =
        addDisposable(source.compose(scheduler.schedule()).subscribe({ view.displayError(it) }, OnErrorRx2(view, errorHandler)))

    // Writes a fixed value under "state", the same key restoreState reads back.
    override fun saveState(outState: Bundle) = outState.putString("state", "kept")
    override fun restoreState(savedState: Bundle) {
        restored = savedState.getString("state")
    }
}

/**
 * Hosts the presenter directly: the base activity creates it and attaches the activity as its
 * view.
 */
class TestMvpActivity : MvpDhBaseActivity<TestView, TestPresenter>(), TestView {
    override fun onCreate(savedInstanceState: Bundle?) {
        // The theme is set before super.onCreate so that views built during the base onCreate are
        // inflated with the app theme.
        setTheme(AppR.style.AppTheme)
        super.onCreate(savedInstanceState)
    }

    /**
     * Uses the presenter's default scheduler: work on io, results on the Android main thread.
     */
    override fun createPresenter() = TestPresenter()
}

/**
 * The controller's own view is a bare FrameLayout; the toolbar progress that MVP_1 checks belongs
 * to the host activity's layout.
 */
class TestMvpController : MvpDhBaseController<TestView, TestPresenter>(), TestView {
    override fun inflateView(inflater: LayoutInflater, container: ViewGroup): View = FrameLayout(inflater.context)
    // work on the calling thread, results on the main thread: what the test sees is deterministic
    override fun createPresenter() = TestPresenter(ObservableSchedulerRx2(Schedulers.trampoline(), AndroidSchedulers.mainThread()))
}

/**
 * Roots the single controller, keeping it in a field so a test can reach it through
 * activity.controller.
 */
class TestMvpHostActivity : TestConductorActivity() {
    val controller = TestMvpController()
    override fun getRootController(): Controller = controller
}

/**
 * The fragment's presenter is attached when the fragment is added and detached when it is removed,
 * as MVP_3 asserts.
 */
class TestMvpFragment : MvpFragment<TestView, TestPresenter>(), TestView {
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        FrameLayout(inflater.context)

    override fun createPresenter() = TestPresenter()
}

/**
 * init is left empty; the presenter attaches when the layout is added to a parent and detaches
 * when it is removed.
 */
class TestMvpFrameLayout(context: Context) : MvpFrameLayout<TestView, TestPresenter>(context), TestView {
    override fun init(context: Context) {}
    override fun createPresenter() = TestPresenter()
}

/** MVP-1..6: the MVP bases attach their presenter, route alerts and loading, and detach. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class MvpTest {

    @After
    fun tearDown() {
        stopKoin()
    }

    @Test
    fun MVP_1_controllerPresenterAttachedAlertsAndLoadingRouted() {
        val activityController = Robolectric.buildActivity(TestMvpHostActivity::class.java).setup()
        val activity = activityController.get()
        val controller = activity.controller
        // Right after setup, the presenter's view is the controller itself.
        assertSame(controller, controller.presenter.nullableView)

        // The work runs on the calling thread, but the result is posted to the main looper;
        // idleMain runs that post before the text is looked up in the window.
        controller.presenter.load(Observable.just("Nothing to show"))
        idleMain()
        assertNotNull(activity.window.decorView.findText("Nothing to show"))

        // ToolbarLoading makes the host activity's toolbar progress view visible.
        controller.showLoading(LoadingType.ToolbarLoading, true)
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.dh_toolbar_progress).visibility)

        // The presenter is held before teardown so the same instance can be checked once the
        // activity is destroyed.
        val presenter = controller.presenter
        activityController.pause().stop().destroy()
        assertNull(presenter.nullableView)
    }

    @Test
    fun MVP_2_activityPresenterAttachedStateKeptAndDetached() {
        val activityController = Robolectric.buildActivity(TestMvpActivity::class.java).setup()
        val activity = activityController.get()
        assertSame(activity, activity.presenter.view)

        activity.displayError("Saved nothing")
        idleMain()
        assertNotNull(activity.window.decorView.findText("Saved nothing"))

        val saved = Bundle()
        // Saving the instance state calls the presenter's saveState into the bundle. A second
        // activity set up from that bundle gets restoreState on its own new presenter.
        activityController.saveInstanceState(saved)
        val restored = Robolectric.buildActivity(TestMvpActivity::class.java).setup(saved).get()
        assertEquals("kept", restored.presenter.restored)

        val presenter = activity.presenter
        activityController.pause().stop().destroy()
        assertNull(presenter.nullableView)
    }

    @Test
    fun MVP_3_fragmentAndViewPresentersFollowTheirLifecycle() {
        val activityController = Robolectric.buildActivity(TestMvpActivity::class.java).setup()
        val activity = activityController.get()
        val fragment = TestMvpFragment()
        // commitNow adds the fragment synchronously, so its presenter is already attached on the
        // next line.
        activity.supportFragmentManager.beginTransaction().add(R.id.fragment_container, fragment).commitNow()
        assertSame(fragment, fragment.presenter.view)

        // The layout is built in code and added by hand, so attach and detach follow addView and
        // removeView.
        val layout = TestMvpFrameLayout(activity)
        activity.findViewById<ViewGroup>(R.id.fragment_container).addView(layout)
        assertSame(layout, layout.presenter.view)
        val layoutPresenter = layout.presenter
        activity.findViewById<ViewGroup>(R.id.fragment_container).removeView(layout)
        assertNull(layoutPresenter.nullableView)

        val fragmentPresenter = fragment.presenter
        activity.supportFragmentManager.beginTransaction().remove(fragment).commitNow()
        assertNull(fragmentPresenter.nullableView)
    }

    @Test
    fun MVP_4_detachDisposesWorkAndViewIsGone() {
        val shown = mutableListOf<String>()
        // A plain view object with no Android host lets the presenter be attached and detached by
        // hand and its calls recorded.
        val view = object : TestView {
            override fun displayError(error: String) { shown.add(error) }
            override fun displayAlert(alert: com.ixlato.lib.alert.Alert<*>) {}
            override fun showProgress(show: Boolean) {}
            override fun showLoading(loadingType: LoadingType, show: Boolean) {}
        }
        val presenter = TestPresenter(IObservableSchedulerRx2.subscribeIoObserveAndroidMain())
        presenter.attachView(view)
        // The subject never emits, so its subscription stays open until detach disposes it.
        val source = PublishSubject.create<String>()
        presenter.load(source)
        // Records the name of the thread fromCallable ran on, to show the work did not run on
        // main.
        val workThread = arrayOfNulls<String>(1)
        presenter.load(Observable.fromCallable { workThread[0] = Thread.currentThread().name; "first" })
        // awaitMain runs the main looper until the result posted there has reached the view.
        awaitMain { shown.isNotEmpty() }
        assertEquals(listOf("first"), shown)
        assertFalse(workThread[0]!!.contains("main"))

        // After detach, the never-finished subject has no observers and nullableView is null. The
        // plain view getter fails instead of returning null.
        presenter.detachView()
        assertFalse(source.hasObservers())
        assertNull(presenter.nullableView)
        assertTrue(runCatching { presenter.view }.isFailure)
    }

    @Test
    fun MVP_5_errorShownAndProgressHidden() {
        val events = mutableListOf<String>()
        val view = object : TestView {
            override fun displayError(error: String) { events.add("error:$error") }
            override fun displayAlert(alert: com.ixlato.lib.alert.Alert<*>) {}
            override fun showProgress(show: Boolean) { events.add("progress:$show") }
            override fun showLoading(loadingType: LoadingType, show: Boolean) {}
        }
        // Even with this scheduler, both events arrive, in order, where awaitMain can see them.
        val presenter = TestPresenter(IObservableSchedulerRx2.computation())
        presenter.attachView(view)
        presenter.load(Observable.error(IllegalStateException("offline")))
        awaitMain { events.size == 2 }
        // The error text comes first and hiding the progress comes after it.
        assertEquals(listOf("error:Failed: offline", "progress:false"), events)
    }

    @Test
    fun MVP_6_schedulerModuleGivesIoWorkAndMainResults() {
        val koin = startKoin { modules(mvp2Rx2Module) }.koin
        val scheduler = koin.get<IObservableSchedulerRx2>()
        // Two lookups return the same instance, so the module provides a single shared scheduler.
        assertSame(scheduler, koin.get<IObservableSchedulerRx2>())

        val threads = mutableListOf<String>()
        Observable.fromCallable { threads.add(Thread.currentThread().name); 1 }
            .compose(scheduler.schedule())
            .subscribe { threads.add(Thread.currentThread().name) }
        awaitMain { threads.size == 2 }
        assertEquals(2, threads.size)
        // RxCachedThreadScheduler is the thread-name prefix of RxJava's io scheduler, so this
        // shows the work ran on io.
        assertTrue(threads[0].contains("RxCachedThreadScheduler"))
        // The result arrives on the test's own thread, which is the main looper thread Robolectric
        // runs tests on.
        assertEquals(Thread.currentThread().name, threads[1])
    }
}

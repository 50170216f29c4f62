/*
 * Tests the loading delegates in a host activity that has its own loading manager, records each
 * toolbar toggle in a list, and holds a content frame. The manager's onCreate runs only after the
 * content view is set. A fragment's delegate puts a top bar in the fragment's view, puts the full
 * translucent circle in the activity's root, and sends toolbar loading to the activity's callback.
 * onStop undoes the delegate's own indicators. Loads under separate keys overlap on one indicator,
 * and a blocking dialog stays up until its load is turned off.
 */
package com.ixlato.lib.loading

import android.app.Application
import android.os.Bundle
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import com.ixlato.lib.loading.delegate.ActivityLoadingManagerProvider
import com.ixlato.lib.loading.delegate.LoadingManagerDelegateActivityImpl
import com.ixlato.lib.loading.delegate.LoadingManagerDelegateFragmentImpl
import com.ixlato.lib.loading.delegate.ToolbarLoadingCallback
import com.ixlato.lib.loading.dialog.LoadingDialogFragmentCompat
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import com.ixlato.physicians.R as AppR

/** A screen as the MVP activities set it up: its own loading manager, a toolbar and a content frame. */
class LoadingTestActivity : AppCompatActivity(), ActivityLoadingManagerProvider, ToolbarLoadingCallback {
    /**
     * The activity's loading manager, which is also what getActivityLoadingManager returns.
     */
    val manager = LoadingManagerDelegateActivityImpl()
    /**
     * Each toolbar toggle in call order, so tests can check the exact sequence.
     */
    val toolbar = mutableListOf<Boolean>()
    lateinit var root: FrameLayout

    override fun onCreate(savedInstanceState: Bundle?) {
        // The app theme is set before super.onCreate so the AppCompat views inflate with it.
        setTheme(AppR.style.AppTheme)
        super.onCreate(savedInstanceState)
        // A generated id lets a fragment transaction add into this frame.
        root = FrameLayout(this).apply { id = View.generateViewId() }
        setContentView(root)
        // Runs after setContentView, so the root already exists when the manager attaches.
        manager.onCreate(this, this)
    }

    override fun getActivityLoadingManager() = manager

    /**
     * Records the value instead of showing a toolbar indicator.
     */
    override fun toggleToolbarLoading(show: Boolean) {
        toolbar.add(show)
    }
}

class LoadingTestFragment : Fragment() {
    /**
     * An empty frame for the delegate to place its indicators in.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        FrameLayout(inflater.context)
}

/** LOAD-1..3: indicators shown by a fragment's and an activity's loading delegates. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class LoadingTest {

    /**
     * A new LoadingTest instance is made for each test, so each test gets its own set-up activity.
     */
    private val activity = Robolectric.buildActivity(LoadingTestActivity::class.java).setup().get()

    @After
    fun tearDown() {
        stopKoin()
    }

    /**
     * Null when no view with that id exists under the parent.
     */
    private fun visibility(parent: View, id: Int) = parent.findViewById<View>(id)?.visibility

    @Test
    fun LOAD_1_contentLoadingInTheFragmentOtherInTheActivity() {
        val fragment = LoadingTestFragment()
        // commitNow creates the fragment's view before the delegate starts.
        activity.supportFragmentManager.beginTransaction().add(activity.root.id, fragment).commitNow()
        val loading = LoadingManagerDelegateFragmentImpl()
        loading.onStart(fragment)

        loading.toggleLoading(LoadingType.IndeterminateBarTop, true)
        assertEquals(View.VISIBLE, visibility(fragment.requireView(), R.id.loadingIndeterminateBarTop))
        loading.toggleLoading(LoadingType.IndeterminateCircleFullTranslucentActivity, true)
        assertEquals(View.VISIBLE, visibility(activity.root, R.id.loadingIndeterminateCircleFullTranslucent))
        // The translucent circle is absent from the fragment's own view.
        assertNull(visibility(fragment.requireView(), R.id.loadingIndeterminateCircleFullTranslucent))
        loading.toggleLoading(LoadingType.ToolbarLoading, true)
        assertEquals(listOf(true), activity.toolbar)

        // the fragment stops: what it started goes, in the activity too
        loading.onStop()
        // After onStop the activity's circle is hidden, not removed.
        assertEquals(View.GONE, visibility(activity.root, R.id.loadingIndeterminateCircleFullTranslucent))
        // The toolbar got a matching false after its true.
        assertEquals(listOf(true, false), activity.toolbar)
    }

    @Test
    fun LOAD_2_overlappingLoadsKeepOneIndicator() {
        // Full-screen loading for two keys, with "list" turned on twice and off twice.
        val full = LoadingType.IndeterminateCircleFullActivity
        activity.manager.toggleLoading(full, true, "profile")
        activity.manager.toggleLoading(full, true, "list")
        activity.manager.toggleLoading(full, true, "list")
        activity.manager.toggleLoading(full, false, "list")
        activity.manager.toggleLoading(full, false, "list")
        // the profile is still loading
        assertEquals(View.VISIBLE, visibility(activity.root, R.id.loadingIndeterminateCircleFull))
        activity.manager.toggleLoading(full, false, "profile")
        assertEquals(View.GONE, visibility(activity.root, R.id.loadingIndeterminateCircleFull))
    }

    @Test
    fun LOAD_3_blockingDialog() {
        val saving = LoadingType.BlockingDialog("Saving the note")
        activity.manager.toggleLoading(saving, true)
        // Runs pending main-looper work so the dialog fragment is added and shown.
        shadowOf(Looper.getMainLooper()).idle()
        val dialog = activity.supportFragmentManager.findFragmentByTag(LoadingDialogFragmentCompat.TAG) as DialogFragment
        assertEquals("Saving the note",
            dialog.requireDialog().findViewById<TextView>(R.id.progressDialogTvMessage)!!.text.toString())
        // Back doesn't take it away while the work runs
        dialog.requireDialog().onBackPressed()
        shadowOf(Looper.getMainLooper()).idle()
        // The dialog is still showing after the back press.
        assertEquals(true, dialog.dialog?.isShowing)

        activity.manager.toggleLoading(saving, false)
        shadowOf(Looper.getMainLooper()).idle()
        // Turning the load off removes the dialog fragment.
        assertNull(activity.supportFragmentManager.findFragmentByTag(LoadingDialogFragmentCompat.TAG))
    }
}

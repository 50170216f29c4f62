/*
 * Checks the shared base screens under Robolectric through small test subclasses: a plain base
 * activity, a fragment pager, a controller pager and a stack activity with bottom tabs. Each
 * subclass sets the app theme before the base onCreate inflates its layout. The stack activity
 * turns its tab styling and tab view setup into no-ops and exposes tab selection and the current
 * tab to the tests. The tests build activities, push controllers and press back or tabs, then call
 * idleMain so pending work has run before they read the toolbar, the back stack or the shown text.
 * Teardown stops Koin and clears the toolbar listener singleton.
 */
package com.ixlato.lib.component

import android.app.Application
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.viewpager.widget.ViewPager
import com.bluelinelabs.conductor.Controller
import com.google.android.material.tabs.TabLayout
import com.ixlato.lib.component.bottomnavigation.DhTabItemControllerProvider
import com.ixlato.lib.component.toolbar.DhToolbarClickFunctionalityProvider
import com.ixlato.lib.component.toolbar.DhToolbarHelper
import com.ixlato.lib.component.ui.DhBaseActivity
import com.ixlato.lib.component.ui.DhBaseActivityPager
import com.ixlato.lib.component.ui.DhBaseConductorPagerActivity
import com.ixlato.lib.component.ui.DhBaseStackNavigationConductorActivity
import com.ixlato.lib.component.viewpager.DhViewPagerItemController
import com.ixlato.lib.component.viewpager.DhViewPagerItemFragment
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import org.robolectric.fakes.RoboMenuItem
import com.ixlato.physicians.R as AppR

/**
 * A base activity with nothing added but the app theme.
 */
class TestBaseActivity : DhBaseActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        // setTheme has to run before super.onCreate, because the base inflates its views there and
        // they take whatever theme is in force at that moment.
        setTheme(AppR.style.AppTheme)
        super.onCreate(savedInstanceState)
    }
}

class TestPagerActivity : DhBaseActivityPager() {
    override fun onCreate(savedInstanceState: Bundle?) {
        setTheme(AppR.style.AppTheme)
        super.onCreate(savedInstanceState)
    }

    /**
     * Two fragment pages whose titles the tests read back, in this order, as tab labels.
     */
    override fun getPagerItems() = listOf(
        DhViewPagerItemFragment("Schedule", Fragment()),
        DhViewPagerItemFragment("All", Fragment())
    )
}

class TestConductorPagerActivity : DhBaseConductorPagerActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        setTheme(AppR.style.AppTheme)
        super.onCreate(savedInstanceState)
    }

    /**
     * Two controller pages; the test expects the first label to show at start and the second after
     * its tab is picked.
     */
    override fun getItems() = listOf(
        DhViewPagerItemController("Upcoming", LabelController("upcoming page")),
        DhViewPagerItemController("Done", LabelController("done page"))
    )

    override fun onPageChanged(position: Int) = super.onPageChanged(position)
}

class TestStackActivity : DhBaseStackNavigationConductorActivity() {
    /**
     * Two bottom tabs; each call to getController builds a new controller whose text the tests
     * search for.
     */
    private val tabs = listOf(
        object : DhTabItemControllerProvider(0, 0, 0) {
            override fun getController(): Controller = LabelController("map tab")
        },
        object : DhTabItemControllerProvider(0, 0, 1) {
            override fun getController(): Controller = LabelController("list tab")
        })

    override fun onCreate(savedInstanceState: Bundle?) {
        setTheme(AppR.style.AppTheme)
        super.onCreate(savedInstanceState)
    }

    override fun getBottomTabs() = tabs
    /**
     * Styling and tab view setup are turned into no-ops, so the tests drive tabs only through
     * selectTab and tab.
     */
    override fun setupTabStyle() = Unit
    override fun setupTabs() = Unit
    override fun setTabViewPosition(position: Int, useCallback: Boolean) = Unit
    /**
     * Exposes onTabSelected and getCurrentTabPosition to the tests.
     */
    fun selectTab(position: Int) = onTabSelected(position)
    fun tab() = getCurrentTabPosition()
}

/** A view model that records when its store clears it. */
class KeptViewModel : ViewModel() {
    /**
     * Set to true only by onCleared, which the store calls when it clears the model.
     */
    var cleared = false
    override fun onCleared() { cleared = true }
}

/** UI-1..7: the base screens, their toolbar and the controller-to-host contract. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class BaseScreensTest {

    @After
    fun tearDown() {
        // stopKoin lets the next test start Koin anew; the toolbar provider is a shared instance,
        // so the listener set in UI_7 is cleared to keep it from reaching later tests.
        stopKoin()
        DhToolbarClickFunctionalityProvider.getInstance().setListener(null)
    }

    @Test
    fun UI_1_baseScreenShowsTitleSubtitleProgressAndErrors() {
        val activity = Robolectric.buildActivity(TestBaseActivity::class.java).setup().get()
        activity.title = "Notes"
        activity.setSubtitle("3 notes")
        activity.showSubtitle(true)
        activity.displayError("Could not load notes")
        idleMain()
        // after idling: the running progress bar animates for ever
        activity.showProgressIndicator(true)

        assertEquals("Notes", activity.findViewById<TextView>(R.id.dh_toolbar_tv_title).text.toString())
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.dh_include_subtitle_view).visibility)
        assertEquals("3 notes", activity.findViewById<TextView>(R.id.dh_include_subtitle_tv).text.toString())
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.dh_toolbar_progress).visibility)
        assertNotNull(activity.window.decorView.findText("Could not load notes"))
    }

    @Test
    fun UI_2_controllersArePushedAndBackPopsThem() {
        val controller = Robolectric.buildActivity(TestConductorActivity::class.java).setup()
        val activity = controller.get()
        activity.pushController(LabelController("detail"))
        idleMain()
        // Two entries: the root controller plus the pushed detail.
        assertEquals(2, activity.router.backstackSize)
        assertNotNull(activity.window.decorView.findText("detail"))

        activity.onBackPressed()
        idleMain()
        assertEquals(1, activity.router.backstackSize)
        assertNotNull(activity.window.decorView.findText("root"))
        // With only the root left, back finishes the activity instead of popping.
        activity.onBackPressed()
        assertTrue(activity.isFinishing)
    }

    @Test
    fun UI_2_controllerViewModelOutlivesASaveAndEndsWithTheController() {
        val controller = Robolectric.buildActivity(TestConductorActivity::class.java).setup()
        val activity = controller.get()
        val detail = LabelController("detail")
        activity.pushController(detail)
        idleMain()
        // The controller is the store owner here, so the model lives exactly as long as the
        // controller's store.
        val model = ViewModelProvider(detail).get(KeptViewModel::class.java)

        // the screen goes to the background: its state is saved, the controller lives on
        controller.saveInstanceState(Bundle())
        // Saving state keeps the controller and its store, so the same instance comes back and has
        // not been cleared.
        assertSame(model, ViewModelProvider(detail).get(KeptViewModel::class.java))
        assertFalse(model.cleared)

        activity.onBackPressed()
        idleMain()
        // Popping the controller ends it, and its store then clears the model.
        assertTrue(model.cleared)
    }

    @Test
    fun UI_3_fragmentTabsKeepTheCurrentTab() {
        val controller = Robolectric.buildActivity(TestPagerActivity::class.java).setup()
        val activity = controller.get()
        val tabs = activity.findViewById<TabLayout>(R.id.dh_activity_pager_tab_layout)
        assertEquals(listOf("Schedule", "All"), (0 until tabs.tabCount).map { tabs.getTabAt(it)!!.text.toString() })

        // Moves to the second page before saving, so the restore must bring back position 1 rather
        // than the default 0.
        activity.findViewById<ViewPager>(R.id.dh_activity_pager_view_pager).currentItem = 1
        val saved = Bundle()
        controller.saveInstanceState(saved)
        // A new activity is set up from the saved bundle, as when the screen is recreated.
        val restored = Robolectric.buildActivity(TestPagerActivity::class.java).setup(saved).get()
        assertEquals(1, restored.findViewById<ViewPager>(R.id.dh_activity_pager_view_pager).currentItem)
    }

    @Test
    fun UI_4_controllerTabsShowTheirControllers() {
        val activity = Robolectric.buildActivity(TestConductorPagerActivity::class.java).setup().get()
        idleMain()
        val tabs = activity.findViewById<TabLayout>(R.id.dh_activity_pager_tab_layout)
        assertEquals(listOf("Upcoming", "Done"), (0 until tabs.tabCount).map { tabs.getTabAt(it)!!.text.toString() })
        assertNotNull(activity.window.decorView.findText("upcoming page"))

        tabs.getTabAt(1)!!.select()
        idleMain()
        // The pager that holds the controllers has its own id, separate from the fragment pager's,
        // and follows the tab to position 1.
        assertEquals(1, activity.findViewById<ViewPager>(R.id.dh_controller_pager_view_pager).currentItem)
        assertNotNull(activity.window.decorView.findText("done page"))
    }

    @Test
    fun UI_5_backReturnsFromAnotherTabToTheFirst() {
        val activity = Robolectric.buildActivity(TestStackActivity::class.java).setup().get()
        // The test expects selectTab to report true for a switch to tab 1.
        assertTrue(activity.selectTab(1))
        idleMain()
        assertEquals(1, activity.tab())
        assertNotNull(activity.window.decorView.findText("list tab"))

        activity.pushController(LabelController("list detail"))
        idleMain()
        // The first back pops only the pushed detail, so the list tab stays current.
        activity.onBackPressed()
        idleMain()
        assertEquals(1, activity.tab())

        // With nothing left to pop in tab 1, back returns to the first tab instead of finishing.
        activity.onBackPressed()
        idleMain()
        assertEquals(0, activity.tab())
        assertNotNull(activity.window.decorView.findText("map tab"))
    }

    @Test
    fun UI_5_backFromAStartingTabLeavesOneHomeScreen() {
        val intent = Intent(RuntimeEnvironment.getApplication(), TestStackActivity::class.java)
            .putExtra(DhBaseStackNavigationConductorActivity.EXTRA_SELECTED_POSITION, 1)
        val activity = Robolectric.buildActivity(TestStackActivity::class.java, intent).setup().get()
        idleMain()
        assertEquals(1, activity.tab())
        activity.onBackPressed()
        idleMain()
        assertEquals(0, activity.tab())

        // going to the other tab and back to home shows the same home screen, not a second one
        assertTrue(activity.selectTab(1))
        idleMain()
        assertTrue(activity.selectTab(0))
        idleMain()
        // The back stack holds two entries after the round trip, so returning home did not stack a
        // second home screen.
        assertEquals(2, activity.router.backstackSize)
    }

    @Test
    fun UI_6_controllerSetsTheHostTitle() {
        val activity = Robolectric.buildActivity(TestConductorActivity::class.java).setup().get()
        idleMain()
        assertEquals("Root title", activity.findViewById<TextView>(R.id.dh_toolbar_tv_title).text.toString())

        activity.pushController(LabelController("second", "Second title"))
        idleMain()
        assertEquals("Second title", activity.findViewById<TextView>(R.id.dh_toolbar_tv_title).text.toString())
    }

    @Test
    fun UI_7_toolbarUpPopsAndLogoTapReachesTheAppListener() {
        var logoTaps = 0
        // The listener counts logo taps and reports each one as handled by returning true.
        DhToolbarClickFunctionalityProvider.getInstance().setListener(object : DhToolbarHelper.NavigationListener {
            override fun onPerformNavigation(): Boolean {
                logoTaps++
                return true
            }
        })
        val activity = Robolectric.buildActivity(TestConductorActivity::class.java).setup().get()
        activity.pushController(LabelController("detail"))
        idleMain()

        // The toolbar's up item arrives as android.R.id.home and pops the detail, leaving one
        // entry.
        activity.onOptionsItemSelected(RoboMenuItem(android.R.id.home))
        idleMain()
        assertEquals(1, activity.router.backstackSize)

        activity.findViewById<View>(R.id.dh_toolbar_iv_logo).performClick()
        // The logo click reaches the app listener exactly once.
        assertEquals(1, logoTaps)
    }
}

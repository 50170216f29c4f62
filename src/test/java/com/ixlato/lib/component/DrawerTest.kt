/*
 * Checks under Robolectric that a DhBaseActivity subclass with its content inside a DrawerLayout
 * opens its left drawer and shows MenuFragment there. DhDrawerHelper wires the drawer layout, the
 * left frame and a right frame with no fragment into the screen and its toolbar. Back must then
 * close the drawer without finishing the screen. Between actions the settle helper steps the slide
 * by hand, and Koin is stopped after each test.
 */
package com.ixlato.lib.component

import android.app.Application
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import androidx.drawerlayout.widget.DrawerLayout
import androidx.fragment.app.Fragment
import com.ixlato.lib.component.drawer.DhDrawerHelper
import com.ixlato.lib.component.ui.DhBaseActivity
import org.junit.After
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.time.Duration
import com.ixlato.physicians.R as AppR

/**
 * The left drawer's content is one TextView reading "Menu", which the test looks for to prove the
 * fragment was attached and shown.
 */
class MenuFragment : Fragment() {
    override fun onCreateView(inflater: android.view.LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        TextView(inflater.context).apply { text = "Menu" }
}

/** A base screen whose content sits in a drawer layout with a left drawer, as the home screen has. */
class DrawerActivity : DhBaseActivity() {
    lateinit var drawers: DhDrawerHelper

    override fun onCreate(savedInstanceState: Bundle?) {
        setTheme(AppR.style.AppTheme)
        super.onCreate(savedInstanceState)
        // The first child is the full-size content (-1 is MATCH_PARENT), and the two 300 px frames
        // with gravity START and END are what DrawerLayout treats as drawers.
        val drawerLayout = DrawerLayout(this)
        val left = FrameLayout(this).apply { id = View.generateViewId() }
        val right = FrameLayout(this).apply { id = View.generateViewId() }
        drawerLayout.addView(FrameLayout(this), DrawerLayout.LayoutParams(-1, -1))
        drawerLayout.addView(left, DrawerLayout.LayoutParams(300, -1, Gravity.START))
        drawerLayout.addView(right, DrawerLayout.LayoutParams(300, -1, Gravity.END))
        // The drawer layout goes inside the base screen's fragment_container, which must already
        // exist once super.onCreate has run.
        findViewById<ViewGroup>(R.id.fragment_container).addView(drawerLayout)
        drawers = DhDrawerHelper.Builder(this, toolbarHelper.toolbar).fragmentLeft(MenuFragment(), "menu").build()
        // onPostCreate hands the helper the layout and both frames only after they are attached,
        // with generated ids the fragment can be placed into.
        drawers.onPostCreate(drawerLayout, left, right)
        toolbarHelper.setDrawerHelper(drawers)
    }

    override fun onBackPressed() {
        // The helper's result decides whether Back was taken by an open drawer; only when it
        // returns false does the activity handle Back itself.
        if (!drawers.onBackPressed()) super.onBackPressed()
    }
}

/** UI-8: the left drawer opens with its fragment, and Back closes it. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class DrawerTest {

    @After
    fun tearDown() {
        // Stopping Koin after each test lets the next test start it again.
        stopKoin()
    }

    /** Runs the drawer's slide: nothing draws under Robolectric, so its scroll is stepped by hand. */
    private fun settle(drawers: DhDrawerHelper) = repeat(100) {
        // Each of the 100 steps advances the main looper by 16 ms and then lets the drawer layout
        // move its scroll, about 1.6 s in all.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofMillis(16))
        drawers.drawerLayout.computeScroll()
    }

    @Test
    fun UI_8_leftDrawerOpensAndBackClosesIt() {
        val activity = Robolectric.buildActivity(DrawerActivity::class.java).setup().visible().get()
        activity.drawers.toggleDrawerLeft()
        settle(activity.drawers)
        // Once settled, the helper reports the left drawer open, and the fragment's text is found
        // shown in the window.
        assertTrue(activity.drawers.isDrawerLeftOpen)
        assertNotNull(activity.window.decorView.findText("Menu"))

        activity.onBackPressed()
        settle(activity.drawers)
        assertFalse(activity.drawers.isDrawerLeftOpen)
        // Back was taken by the open drawer, so the activity keeps running.
        assertFalse(activity.isFinishing)
    }
}

package com.ixlato.lib.component.ui

import android.os.Bundle
import androidx.fragment.app.FragmentPagerAdapter
import androidx.viewpager.widget.ViewPager
import com.ixlato.lib.component.R
import com.ixlato.lib.component.utils.DhUtils
import com.ixlato.lib.component.viewpager.DhFragmentPagerAdapter
import com.ixlato.lib.component.viewpager.DhPerfectViewPagerPageChangeListener
import com.ixlato.lib.component.viewpager.DhViewPagerItemFragment
import com.google.android.material.tabs.TabLayout

/**
 * Base activity with a View Pager and optional tabs,
 * uses an adapter to load each item page
 */
abstract class DhBaseActivityPager: DhBaseActivity(), DhPerfectViewPagerPageChangeListener.OnPageChangeListener {
    companion object {
        private const val DEFAULT_POS = 0
        private const val OUT_STATE_CURRENT_TAB = "out_state_current_tab"
    }
    /**
     * Set in onCreate. Calling getAdapter() before then throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var adapter: FragmentPagerAdapter
    private var currentPosition: Int = 0
    protected val tabLayout: TabLayout? by lazy(LazyThreadSafetyMode.NONE) {
        findViewById<TabLayout>(R.id.dh_activity_pager_tab_layout)
    }
    protected val viewPager: ViewPager by lazy(LazyThreadSafetyMode.NONE) {
        findViewById<ViewPager>(R.id.dh_activity_pager_view_pager)
    }

    /**
     * Default active with view pager
     */
    override fun getContentLayoutId(): Int {
        return R.layout.dh_activity_default_pager_subtitle
    }

    protected fun getAdapter(): FragmentPagerAdapter = adapter

    /**
     * Creates the adapter for the pager items,
     * uses the DhFragmentPagerAdapter, which works for most basic implementations
     */
    protected fun initAdapter(): FragmentPagerAdapter {
        return DhFragmentPagerAdapter(supportFragmentManager, getPagerItems())
    }

    /**
     * Items for the pages loaded by the adapter
     */
    protected abstract fun getPagerItems(): List<DhViewPagerItemFragment>

    /**
     * Fired when activity is ready to use
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        // The base onCreate sets the pager layout, so viewPager and tabLayout can be found below.
        super.onCreate(savedInstanceState)
        // Calls the abstract getPagerItems(), so a subclass must be able to supply its pages by
        // onCreate.
        adapter = initAdapter()
        viewPager.adapter = adapter
        tabLayout?.setupWithViewPager(viewPager)
        // Restores the saved tab after recreation. With no saved state, or no saved key, it uses
        // getDefaultTabPosition().
        currentPosition = savedInstanceState?.getInt(OUT_STATE_CURRENT_TAB, getDefaultTabPosition()) ?: getDefaultTabPosition()
        // Switches without animation so the restored page shows immediately.
        viewPager.setCurrentItem(currentPosition, false)
        DhPerfectViewPagerPageChangeListener(viewPager, this, currentPosition)
        // Both dividers are shown only when the layout has no tab layout.
        DhUtils.setViewVisibility(subtitleDivider, tabLayout == null)
        DhUtils.setViewVisibility(toolbarHelper.divider, tabLayout == null)
    }

    /**
     * Implement using different tab position
     */
    protected open fun getDefaultTabPosition(): Int {
        return DEFAULT_POS
    }

    /**
     * Fired when a new page is fired
     */
    override fun onPageChanged(position: Int) {
        // Tracked so onSaveInstanceState can store the page the user last selected.
        currentPosition = position
    }

    /**
     * Store current page selection
     */
    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putInt(OUT_STATE_CURRENT_TAB, currentPosition)
    }

    override fun showTopTabs(show: Boolean) {
        // Replaces the base version, which only logs, because this layout may contain tabs. Does
        // nothing when there is no tab layout.
        DhUtils.setViewVisibility(tabLayout, show)
    }

    protected fun getCurrentPosition(): Int {
        return currentPosition
    }
}

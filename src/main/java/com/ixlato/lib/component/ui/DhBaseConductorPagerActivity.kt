/*
 * Hosts a Conductor router whose root is a single DhControllerViewPager, and serves as that
 * pager's PagerProvider by supplying its items, its TabLayout and its starting page. The current
 * page round-trips through saved state. onPageChanged records it, onSaveInstanceState writes it,
 * and the next onCreate reads it into defaultStartingPosition, which getStartingPosition then
 * returns. Other controllers are pushed above the pager with horizontal transitions by default.
 * Back presses go to the router first.
 */
package com.ixlato.lib.component.ui

import android.os.Bundle
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import com.bluelinelabs.conductor.Conductor
import com.bluelinelabs.conductor.Controller
import com.bluelinelabs.conductor.ControllerChangeHandler
import com.bluelinelabs.conductor.Router
import com.bluelinelabs.conductor.RouterTransaction
import com.bluelinelabs.conductor.changehandler.HorizontalChangeHandler
import com.ixlato.lib.component.R
import com.ixlato.lib.component.utils.DhUtils
import com.ixlato.lib.component.viewpager.DhViewPagerItemController
import com.google.android.material.tabs.TabLayout

abstract class DhBaseConductorPagerActivity : DhBaseActivity(),
    DhControllerViewPager.PagerProvider {
    protected lateinit var router: Router
        private set
    /**
     * Set in onCreate from saved state or getDefaultTabPosition. It is the only value
     * getStartingPosition returns.
     */
    private var defaultStartingPosition = DEFAULT_POS
    /**
     * Starts at 0 and changes only through onPageChanged. This value, not getDefaultTabPosition,
     * is what gets saved.
     */
    private var currentPosition: Int = 0
    /**
     * The view is looked up on first access and then cached, including a null result when the
     * layout has no tab layout. It is not thread-safe, so it must be read on the main thread.
     */
    private val tablayout: TabLayout? by lazy(LazyThreadSafetyMode.NONE) {
        findViewById(
            R.id.dh_activity_pager_tab_layout
        )
    }

    abstract override fun getItems(): List<DhViewPagerItemController>

    override fun getContentLayoutId(): Int {
        return R.layout.dh_activity_conductor_pager_subtitle
    }

    override fun getStartingPosition(): Int {
        return defaultStartingPosition
    }

    override fun getTabLayout(): TabLayout {
        // The !! throws when the content layout lacks dh_activity_pager_tab_layout.
        return tablayout!!
    }

    override fun onBackPressed() {
        if (!router.handleBack()) {
            super.onBackPressed()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // This is read before super.onCreate, so overrides of getDefaultTabPosition must not
        // depend on views. A bundle holding 2 gives 2. A bundle without the key, or no bundle at
        // all, gives the default.
        val defaultTabPosition = getDefaultTabPosition()
        defaultStartingPosition = savedInstanceState?.getInt(
            OUT_STATE_CURRENT_TAB, defaultTabPosition
        ) ?: defaultTabPosition

        super.onCreate(savedInstanceState)

        router = Conductor.attachRouter(
            this,
            findViewById<ViewGroup>(R.id.dh_router_controller_container),
            savedInstanceState
        )

        // The root pager is set only when no backstack was restored; the tab comes back through
        // defaultStartingPosition.
        if (!router.hasRootController()) {
            router.setRoot(RouterTransaction.with(DhControllerViewPager.newInstance()))
        }

        // The dividers are shown only when there is no tab layout. With a tab layout present, both
        // dividers are hidden.
        DhUtils.setViewVisibility(subtitleDivider, tablayout == null)
        DhUtils.setViewVisibility(toolbarHelper.divider, tablayout == null)
    }

    override fun onPageChanged(position: Int) {
        currentPosition = position
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putInt(
            OUT_STATE_CURRENT_TAB,
            currentPosition
        )
    }

    override fun pushController(
        controller: Controller,
        pushHandler: ControllerChangeHandler?,
        popHandler: ControllerChangeHandler?
    ) {
        val transaction = RouterTransaction.with(controller)
        transaction.pushChangeHandler(pushHandler ?: HorizontalChangeHandler())
        transaction.popChangeHandler(popHandler ?: HorizontalChangeHandler())
        router.pushController(transaction)
    }

    override fun pushFragment(
        fragment: Fragment,
        animation: DhFragmentAnimation,
        tag: String?
    ) {
        throw IllegalStateException("Error DhBaseConductorPagerActivity does not support Fragments")
    }

    override fun showTopTabs(show: Boolean) {
        DhUtils.setViewVisibility(tablayout, show)
    }

    /**
     * Override this to open on a different page on a fresh start. Restored state takes precedence
     * over it.
     */
    protected open fun getDefaultTabPosition(): Int {
        return DEFAULT_POS
    }

    companion object {
        private const val DEFAULT_POS = 0
        private const val OUT_STATE_CURRENT_TAB =
            "out_state_current_tab"
    }
}

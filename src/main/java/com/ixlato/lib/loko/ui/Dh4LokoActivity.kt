/*
 * Hosts a two-tab screen of map and list controllers, switched through a segmented toggle group
 * instead of the default bottom tab styling, and holds the search data those screens share. The
 * search data lives in currentSearchData, is exposed through query, is replaced by onQueryUpdated
 * and is written to and read back from the saved instance state. Toggle visibility follows the top
 * controller, both on start and whenever a controller change begins. Toggle button ids equal tab
 * indices, so a checked id is also a tab position.
 */
package com.ixlato.lib.loko.ui

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import com.bluelinelabs.conductor.Controller
import com.bluelinelabs.conductor.ControllerChangeHandler
import com.ixlato.lib.component.bottomnavigation.DhTabItemControllerProvider
import com.ixlato.lib.component.ui.DhBaseStackNavigationConductorActivity
import com.ixlato.lib.component.utils.createToggleButton
import com.ixlato.lib.loko.R
import com.ixlato.lib.loko.api.LokoApiSyncService
import com.ixlato.lib.loko.ui.list.LokoListController
import com.ixlato.lib.loko.ui.map.LokoMapController
import com.ixlato.lib.rx2.bus.Rx2Bus
import com.google.android.material.button.MaterialButton
import kotlinx.android.synthetic.main.dh_loko_activity.*

class Dh4LokoActivity : DhBaseStackNavigationConductorActivity(), LokoSearchActionListener {

    private val tabs: List<DhTabItemControllerProvider> = listOf(
            object : DhTabItemControllerProvider(R.string.dh_loko_tab_map, 0, 0) {
                override fun getController() = LokoMapController.newInstance()
            },
            object : DhTabItemControllerProvider(R.string.dh_loko_tab_list, 0, 0) {
                override fun getController() = LokoListController.newInstance()
            }
    )

    private lateinit var currentSearchData: LokoSearchData
    private var savedInstanceState: Bundle? = null

    override fun isAlwaysShowingUpNavigation() = true

    override fun onCreate(savedInstanceState: Bundle?) {
        // Set before super.onCreate so the lateinit property is initialized before any base-class
        // setup runs; a fresh launch falls back to an empty LokoSearchData.
        currentSearchData = savedInstanceState?.getParcelable(OUT_STATE_SEARCH_DATA)
                ?: LokoSearchData()
        this.savedInstanceState = savedInstanceState
        super.onCreate(savedInstanceState)
        // The sync service starts only on a fresh launch, not when the activity is recreated from
        // saved state.
        if (savedInstanceState == null) {
            LokoApiSyncService.startService(this)
        }
    }

    override fun setupTabStyle() = Unit

    override fun getContentLayoutId() = R.layout.dh_loko_activity

    override fun getBottomTabs() = tabs

    // Both parameters are ignored. The method re-checks the currently checked toggle, or
    // homeTabPosition when none is checked. For example, with the list toggle checked the id is 1,
    // so check(1) is called.
    override fun setTabViewPosition(position: Int, useCallback: Boolean) {
        // Fall back to the home tab when no toggle is checked
        val selectedSegment = if (lokoToggleView.checkedButtonId == NO_SELECTION)
            homeTabPosition else lokoToggleView.checkedButtonId
        lokoToggleView.check(selectedSegment)
    }

    override fun onStart() {
        super.onStart()
        // An empty backstack gives null, which hides the toggles.
        val controller = router.backstack.lastOrNull()?.controller()
        showTopTabs(controller)
    }

    // Builds one toggle per tab with id equal to its index, and checks only the first.
    override fun setupTabs() {
        tabs
                .mapIndexed { index, segmentControlProvider ->
                    segmentControlProvider.toToggle(index == 0, index)
                }
                .forEach { lokoToggleView.addView(it) }

        lokoToggleView.check(0)
        // Checking a button switches to that tab. Unchecking is handled so that exactly one
        // segment stays selected.
        lokoToggleView.addOnButtonCheckedListener { toggleButtonGroup, checkedId, isChecked ->
            if (isChecked) {
                // Transition to new tab
                onTabSelected(checkedId)
            } else {
                // Keep a tab checked instead of leaving the group without a selection
                if (toggleButtonGroup.checkedButtonId == checkedId || toggleButtonGroup.checkedButtonId == NO_SELECTION) {
                    toggleButtonGroup.check(checkedId)
                }
            }
        }
    }

    override fun onChangeStarted(
        to: Controller?,
        from: Controller?,
        isPush: Boolean,
        container: ViewGroup,
        handler: ControllerChangeHandler
    ) {
        super.onChangeStarted(to, from, isPush, container, handler)
        // Uses the destination controller so the toggles appear or hide as the transition starts.
        to?.let { showTopTabs(it) }
    }

    override fun onLowMemory() {
        super.onLowMemory()
        // Broadcasts the low-memory event on Rx2Bus, tagged with this activity's localClassName.
        Rx2Bus.getInstance().post(LokoMapController.OnActivityLowMemoryEvent(localClassName))
    }

    private fun showTopTabs(controller: Controller?) {
        // Only the map and list controllers show the toggles; any other controller, or null, hides
        // them.
        lokoToggleView.visibility = when (controller) {
            is LokoListController, is LokoMapController -> View.VISIBLE
            else -> View.GONE
        }
    }

    override val query: LokoSearchData
        get() = currentSearchData

    override fun onQueryUpdated(data: LokoSearchData) {
        currentSearchData = data
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putParcelable(OUT_STATE_SEARCH_DATA, currentSearchData)
    }

    private fun DhTabItemControllerProvider.toToggle(checked: Boolean, index: Int): MaterialButton =
            lokoToggleView.createToggleButton().apply {
                // The id equals the tab index, so checkedButtonId maps directly to a tab position.
                id = index
                text = getString(this@toToggle.titleResId)
                isChecked = checked
                this.setBackgroundColor(ContextCompat.getColor(context, R.color.dh_color_background))
            }


    companion object {
        /**
         * The value of checkedButtonId when no button in the group is checked.
         */
        private const val NO_SELECTION = -1
        private const val OUT_STATE_SEARCH_DATA = "out_state_search_data"

        fun getLaunchIntent(context: Context) = Intent(context, Dh4LokoActivity::class.java)
    }
}

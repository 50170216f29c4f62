/*
 * Drives a patient census list screen as a Conductor controller: user actions such as filter/sort
 * toggles, debounced search typing, pull-to-refresh, header taps, deletes and long holds are
 * turned into presenter calls. The presenter answers through the contract's View methods
 * (setItems, showProgress, onCanRemovePatientFromCensusResult and others), which update the
 * adapter, spinners and alerts. Navigation goes out through the host activity's ActivityListener
 * with a request code, and an OK result for those codes forces a reload. Filter, sort, search
 * query, filter-icon fill and the selections DAO live in fields that are written to and read back
 * from the saved view state. peekAndPop must be built in inflateView before the lazy adapter is
 * first touched, because the adapter's constructor reads it.
 */
package com.ixlato.lib.chargecapture.ui.census

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout

import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.bluelinelabs.conductor.Controller
import com.ixlato.lib.alert.Alert
import com.ixlato.lib.chargecapture.CcUserType
import com.ixlato.lib.chargecapture.R
import com.ixlato.lib.chargecapture.ui.CcBaseActivityListener
import com.ixlato.lib.chargecapture.ui.census.adapter.CcCensusFilter
import com.ixlato.lib.chargecapture.ui.census.adapter.CcCensusSort
import com.ixlato.lib.chargecapture.ui.census.adapter.CensusAdapter
import com.ixlato.lib.chargecapture.ui.census.adapter.CensusCompletedHeader
import com.ixlato.lib.chargecapture.ui.census.adapter.CensusCompletedHeaderViewHolder
import com.ixlato.lib.chargecapture.ui.census.adapter.CensusItem
import com.ixlato.lib.chargecapture.ui.census.adapter.CensusPatientItem
import com.ixlato.lib.chargecapture.ui.census.adapter.CensusViewHolder
import com.ixlato.lib.chargecapture.ui.census.behavior.CensusBaseBehavior
import com.ixlato.lib.component.di.koin
import com.ixlato.lib.component.material.toggle.Toggle
import com.ixlato.lib.component.material.toggle.ToggleButtonLayout
import com.ixlato.lib.component.recycler.RecyclerItemClickSupport
import com.ixlato.lib.component.recycler.bind
import com.ixlato.lib.component.recycler.bindRefresh
import com.ixlato.lib.component.rx.observeInput
import com.ixlato.lib.component.utils.DhUtils
import com.ixlato.lib.component.widget.DhSearchView
import com.ixlato.lib.loading.LoadingType
import com.ixlato.lib.mvp2.view.MvpDhBaseController
import com.ixlato.lib.peekandpop.PeekAndPop
import com.github.clans.fab.FloatingActionButton

import kotlinx.android.synthetic.main.dh_cc_census_controller.view.*

import org.koin.core.parameter.parametersOf

@SuppressLint("CheckResult")
internal class CcCensusController(
    args: Bundle
) : MvpDhBaseController<CcCensusContract.View, CcCensusContract.Presenter>(args),
    CcCensusContract.View,
    SwipeRefreshLayout.OnRefreshListener,
    CensusViewHolder.CensusItemClickListener,
    RecyclerItemClickSupport.OnItemClickListener,
    View.OnClickListener, PeekAndPop.OnLongHoldListener {

    /**
     * Host activity contract; onAttach casts the activity to this type, so any activity hosting
     * this controller has to implement it or attaching throws ClassCastException.
     */
    interface ActivityListener : CcBaseActivityListener {
        fun onCensusPreferencesClicked(
            user: CcUserType,
            target: Controller,
            selectionsDao: CensusSelectionsDao
        )

        fun onActivePatientClicked(
            sharedElement: View,
            target: Controller,
            censusItem: CensusPatientItem,
            user: CcUserType,
            requestCode: Int
        )

        fun onDeactivatedPatientClicked(
            sharedElement: View,
            target: Controller,
            censusItem: CensusPatientItem,
            user: CcUserType,
            requestCode: Int
        )

        fun onViewPatientProfileClicked(
            sharedElement: View,
            target: Controller,
            censusItem: CensusPatientItem,
            user: CcUserType,
            requestCode: Int
        )

        fun onCensusAddClicked(
            sharedElement: View, target: Controller, user: CcUserType, requestCode: Int
        )

        fun onCensusFiltersClicked(
            user: CcUserType,
            target: Controller,
            selectionsDao: CensusSelectionsDao
        )
    }

    companion object {
        private const val EXTRA_CC_USER = "extra_cc_user"
        private const val EXTRA_SELECTION_DAO = "extra_selection_dao"

        private const val OUT_STATE_SELECTED_FILTER = "out_state_selected_filter"
        private const val OUT_STATE_SELECTED_SORT = "out_state_selected_sort"
        private const val OUT_STATE_FILTER_ICON_STATE = "out_state_filter_icon_state"
        private const val OUT_STATE_SEARCH_QUERY = "out_state_search_query"
        private const val OUT_STATE_SELECTIONS_DAO = "out_state_selections_dao"

        /**
         * Sort states are indexes into each toggle's state lists; createToggle lists the ascending
         * drawable first and the descending one second, so 0 and 1 must keep that order.
         */
        private const val STATE_SORT_ASC = 0
        private const val STATE_SORT_DESC = 1

        /**
         * Toggle ids given to createToggle and mapped back by toggleToFilter and
         * setFilterViewState; all three places must agree or toggleToFilter throws.
         */
        private const val FILTER_PATIENT_ID = 1
        private const val FILTER_STATUS_ID = 2
        private const val FILTER_DEPARTMENT_ID = 3
        private const val FILTER_ROOM_ID = 4

        /**
         * Both request codes lead to a forced reload in onActivityResult when the result is
         * RESULT_OK.
         */
        private const val REQUEST_CODE_CENSUS_ITEM = 2001
        private const val REQUEST_CODE_ADD = 2002

        /**
         * Scroll behaviors on the top section and FAB are on only when a load returns at least
         * this many items: 14 items disables them, 15 enables them.
         */
        private const val BEHAVIOR_MIN_ITEM_COUNT = 15

        /**
         * Packs the user and selections DAO into the args bundle, the only place the constructor
         * reads them from.
         */
        @JvmStatic
        fun newInstance(user: CcUserType, selectionDao: CensusSelectionsDao): CcCensusController {
            return CcCensusController(
                Bundle().apply {
                    putParcelable(EXTRA_CC_USER, user)
                    putParcelable(EXTRA_SELECTION_DAO, selectionDao)
                }
            )
        }
    }

    /**
     * Throws at construction when the bundle has no user, so controllers should be made through
     * newInstance.
     */
    private val ccUser: CcUserType = args.getParcelable(EXTRA_CC_USER)!!

    /**
     * Built on first access only; the constructor receives peekAndPop, so the first access must
     * come after inflateView has assigned it.
     */
    private val adapter: CensusAdapter by lazy(LazyThreadSafetyMode.NONE) {
        CensusAdapter(context, peekAndPop, this, ccUser)
    }

    private lateinit var peekAndPop: PeekAndPop

    private var activityListener: ActivityListener? = null

    private var searchQuery: String = ""

    private var filter = CcCensusFilter.PATIENT
    private var sort = CcCensusSort.ASC
    /**
     * Set by toggleHeaderView and consumed by the next setItems, which then keeps the scroll
     * position instead of jumping to the top.
     */
    private var headerToggledFlag = false // Was a header toggled?
    private var filterIconFilledIn = false
    /**
     * Guards onLongHold so only one profile launch happens per attach; onDetach clears it.
     */
    private var hasLongPressedPeekAndPop = false

    /**
     * Falls back to a fresh implementation when the args carry no DAO; onRestoreViewState can
     * later replace it.
     */
    private var censusSelectionsDao: CensusSelectionsDao = args.getParcelable(
        EXTRA_SELECTION_DAO
    ) ?: CensusSelectionsDaoImpl()

    override fun createPresenter(): CcCensusContract.Presenter {
        // The presenter is resolved from Koin with the user and the DAO held at creation time as
        // parameters.
        return koin.get<CcCensusContract.Presenter> { parametersOf(ccUser, censusSelectionsDao) }
    }

    override fun inflateView(inflater: LayoutInflater, container: ViewGroup): View {
        // Built with the long-hold listener set to this controller and touch interception handed
        // to the recycler, so a hold on a row goes to onLongHold.
        val view = inflater.inflate(R.layout.dh_cc_census_controller, container, false)

        // Peek & Pop
        peekAndPop = PeekAndPop.Builder(activity!!)
            .blurBackground(false)
            .peekLayout(R.layout.dh_cc_census_popover_view)
            .parentViewGroupToDisallowTouchEvents(view.censusRecycler)
            .onLongHoldListener(this)
            .longClickDuration(500L)
            .build()

        // Recycler (Conductor)
        view.censusRecycler.bind(adapter, this)
        // Pull-to-refresh calls onRefresh, which reloads with forceLoad = true.
        view.censusRecycler.bindRefresh(view.censusSwipeRefresh, this)

        // onClick handles only the FAB id, so other views registering this listener do nothing.
        view.censusFab.setOnClickListener(this)

        // Toggle Layout
        val toggles = listOf(
            createToggle(
                FILTER_PATIENT_ID,
                R.string.dh_cc_census_filter_patient
            ),
            createToggle(
                FILTER_STATUS_ID,
                R.string.dh_cc_census_filter_status
            ),
            createToggle(
                FILTER_DEPARTMENT_ID,
                R.string.dh_cc_census_filter_department
            ),
            createToggle(
                FILTER_ROOM_ID,
                R.string.dh_cc_census_filter_room
            )
        )

        view.censusFilterGroup.addToggles(toggles)
        // Applies the current filter and sort so a re-inflated view shows the same toggle and
        // arrow as the fields.
        setFilterViewState(view.censusFilterGroup, filter, sort)

        view.censusFilterGroup.setOnToggledListener {
                toggle: Toggle,
                _: Boolean,
                _: Int ->

            val toggledSort = toggleToSort(toggle)
            // The sort comes from the toggle's selected state index, the filter from its id; an
            // unknown value throws in either helper.
            val toggledFilter = toggleToFilter(toggle)

            // Reload only when the filter or the sort changed
            if (toggledFilter != filter || toggledSort != sort) {
                filter = toggledFilter
                sort = toggledSort

                DhUtils.closeKeyboard(activity)
                // forceLoad is false here, unlike pull-to-refresh and activity results, which
                // force it.
                presenter.getItems(filter = filter, sort = sort, forceLoad = false)
            }
        }

        // Search View
        val searchView: DhSearchView = view.censusSearchView

        // Pressing enter searches right away, without the debounce used for typing.
        searchView.onEnterPressedListener = { query: String ->
            presenter.searchCensus(query = query)
        }

        searchView.enableSpellCheck = false
        searchView.enableClearSearchBeforeClose = false
        // Registers the outline icon; updateFilterIconWithFill re-registers it later with the
        // filled or outline drawable and the same click handler.
        searchView.addSecondIconAndListener(R.drawable.dh_cc_filter_outline) { presenter.onFiltersIconClicked() }

        return view
    }

    override fun onAttach(view: View) {
        super.onAttach(view)

        // Calls on activityListener use safe calls, so anything arriving after onDetach nulls it
        // is silently dropped.
        activityListener = activity as ActivityListener

        activityListener?.setSubtitle("", show = true, selectable = false)

        // Search View
        val searchView: DhSearchView = view.censusSearchView
        // Restores the last query, which onRestoreViewState or the subscription below stored in
        // searchQuery.
        searchView.setQuery(searchQuery)
        searchView.clearFocusAndResetView(false)

        // Debounce to throttle the filter
        view.censusSearchView.editText.observeInput()
            .debounce(SearchDebounce)
            .subscribe({ searchTerm: String ->
                searchQuery = searchTerm
                // Each typed string waits on SearchDebounce before reaching here; an empty string
                // skips the 400 ms timer, so clearing the box reloads the full list without that
                // wait.
                if (searchQuery.isEmpty()) {
                    // When the search was cleared we must fetch the items.
                    presenter.clearSearch(showFullListAfterClear = true)
                } else {
                    presenter.searchCensus(query = searchTerm)
                }
            }, SearchErrorLogger)
            .let(::addToDisposables)

        // Every attach reloads with forceLoad = false.
        presenter.getItems(filter = filter, sort = sort, forceLoad = false)

        // Menu
        setHasOptionsMenu(true)
        // Reapplies the stored icon fill, since a new view starts with the outline icon from
        // inflateView.
        updateFilterIconWithFill(filterIconFilledIn)
    }

    override fun onDetach(view: View) {
        super.onDetach(view)
        // Later presenter callbacks that reach activityListener become no-ops until the next
        // attach.
        activityListener = null

        // Allow the next long hold once the controller is detached
        hasLongPressedPeekAndPop = false
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        inflater.inflate(R.menu.dh_cc_census_menu, menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            R.id.censusMenuSettings -> {
                // Passes the current DAO, which may be the one restored from saved state rather
                // than the one from args.
                activityListener?.onCensusPreferencesClicked(
                    user = ccUser,
                    target = this,
                    selectionsDao = censusSelectionsDao
                )
                true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // Results other than RESULT_OK, and request codes other than the two census codes, leave
        // the list as it is.
        if (resultCode == Activity.RESULT_OK) {
            when (requestCode) {
                REQUEST_CODE_CENSUS_ITEM,
                REQUEST_CODE_ADD -> presenter.getItems(filter = filter, sort = sort, forceLoad = true)
            }
        }
    }

    /**
     * Called by the presenter after onFiltersIconClicked; the host activity opens the filters
     * screen with this controller as target.
     */
    override fun launchFiltersScreen(ccUser: CcUserType) {
        activityListener?.onCensusFiltersClicked(
            user = ccUser,
            target = this,
            selectionsDao = censusSelectionsDao
        )
    }

    override fun onSaveViewState(view: View, outState: Bundle) {
        super.onSaveViewState(view, outState)

        // Filter and sort are saved as ordinals, so reordering the enum entries would map old
        // saved state to different values.
        outState.putInt(OUT_STATE_SELECTED_FILTER, filter.ordinal)
        outState.putInt(OUT_STATE_SELECTED_SORT, sort.ordinal)
        outState.putBoolean(OUT_STATE_FILTER_ICON_STATE, filterIconFilledIn)
        outState.putString(OUT_STATE_SEARCH_QUERY, searchQuery)
        outState.putParcelable(OUT_STATE_SELECTIONS_DAO, censusSelectionsDao)
    }

    override fun onRestoreViewState(view: View, savedViewState: Bundle) {
        super.onRestoreViewState(view, savedViewState)

        // An ordinal outside the enum's range throws; a missing key falls back to PATIENT for the
        // filter and DESC for the sort.
        filter = CcCensusFilter.values()[savedViewState.getInt(OUT_STATE_SELECTED_FILTER, CcCensusFilter.PATIENT.ordinal)]
        sort = CcCensusSort.values()[savedViewState.getInt(OUT_STATE_SELECTED_SORT, CcCensusSort.DESC.ordinal)]
        filterIconFilledIn = savedViewState.getBoolean(OUT_STATE_FILTER_ICON_STATE)
        searchQuery = savedViewState.getString(OUT_STATE_SEARCH_QUERY) ?: ""
        censusSelectionsDao = savedViewState.getParcelable(OUT_STATE_SELECTIONS_DAO) ?: CensusSelectionsDaoImpl()

        // Pushes the restored filter and sort back onto the toggle group, since the fields changed
        // after inflateView set it.
        setFilterViewState(view.censusFilterGroup, filter, sort)
    }

    /**
     * Sets the selected filter toggle and its sort state (ASC | DESC)
     */
    private fun setFilterViewState(toggleLayout: ToggleButtonLayout?, filter: CcCensusFilter, sort: CcCensusSort) {
        // Filter to toggle id, the reverse of toggleToFilter.
        val selectedState = when (filter) {
            CcCensusFilter.PATIENT -> FILTER_PATIENT_ID
            CcCensusFilter.STATUS -> FILTER_STATUS_ID
            CcCensusFilter.DEPARTMENT -> FILTER_DEPARTMENT_ID
            CcCensusFilter.ROOM -> FILTER_ROOM_ID
        }

        val sortState = when (sort) {
            CcCensusSort.ASC -> STATE_SORT_ASC
            CcCensusSort.DESC -> STATE_SORT_DESC
        }

        // The toggle layout is nullable, so a missing view skips the update without failing.
        toggleLayout?.setToggled(selectedState, true, sortState)
    }

    override fun onCensusClicked(viewClicked: View, censusItem: CensusPatientItem?) {
        // A null item is logged and ignored, so nothing is cleared or launched.
        if (censusItem == null) {
            timber.log.Timber.e("Error! The census item is null")
            return
        }

        // Empties the search box and tells the presenter to clear the search without reloading the
        // full list, since the screen is about to be left.
        view?.run { censusSearchView?.editText?.setText("") }
        presenter.clearSearch(showFullListAfterClear = false)

        // Both branches clear filters without a request and use REQUEST_CODE_CENSUS_ITEM; only the
        // listener method differs, by whether the patient is active.
        if (censusItem.isActive) {
            presenter.clearFiltersAndResetView(makeRequestAfterClearing = false)
            activityListener?.onActivePatientClicked(
                sharedElement = viewClicked,
                target = this,
                censusItem = censusItem,
                user = ccUser,
                requestCode = REQUEST_CODE_CENSUS_ITEM
            )
        } else if (!censusItem.isActive){
            presenter.clearFiltersAndResetView(makeRequestAfterClearing = false)
            activityListener?.onDeactivatedPatientClicked(
                sharedElement = viewClicked,
                target = this,
                censusItem = censusItem,
                user = ccUser,
                requestCode = REQUEST_CODE_CENSUS_ITEM
            )
        }
    }

    override fun onRefresh() {
        // Called by the swipe layout and by onRemovePatientFromCensusSuccess, always with
        // forceLoad = true.
        presenter.getItems(filter, sort, forceLoad = true)
    }

    override fun showProgress(show: Boolean) {
        view?.run {
            // Filter toggles are disabled while loading so a new filter or sort cannot be picked
            // mid-request.
            censusFilterGroup?.isEnabled = !show
        }
        showLoading(loadingType = LoadingType.ToolbarLoading, show = show)
        // Keeps the pull-to-refresh spinner in step with the toolbar loader, so it stops once
        // loading ends.
        view?.run { censusSwipeRefresh?.isRefreshing = show }
    }

    override fun setTitle(title: String) {
        // Unlike the empty subtitle set in onAttach, the presenter's title is shown as selectable.
        activityListener?.setSubtitle(subtitle = title, show = true, selectable = true)
    }


    /**
     * The presenter reports the filter and sort it loaded with, and these overwrite the fields, so
     * the fields follow what is actually on screen.
     */
    override fun setItems(filter: CcCensusFilter, sort: CcCensusSort, items: List<CensusItem>) {
        // Update filter/sort
        this.filter = filter
        this.sort = sort

        // Update adapter
        adapter.addItems(items)

        // Scroll to position if a header was not toggled.
        if (headerToggledFlag) {
            // A header toggle keeps the position once; the next load without a toggle scrolls back
            // to the top.
            headerToggledFlag = false
        } else {
            view?.censusRecycler?.scrollToPosition(0)
        }

        // Example: a load of 20 items enables the hide-on-scroll behaviors, a load of 3 disables
        // them.
        updateBehaviorRules(items.size >= BEHAVIOR_MIN_ITEM_COUNT)
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.censusFab -> {

                // The FAB path resets query, filters and search the same way as a row tap before
                // opening the add screen with REQUEST_CODE_ADD.
                view?.run { censusSearchView?.editText?.setText("") } // Reset query
                presenter.clearFiltersAndResetView(makeRequestAfterClearing = false)
                presenter.clearSearch(showFullListAfterClear = false)

                activityListener?.onCensusAddClicked(
                    sharedElement = v,
                    target = this,
                    user = ccUser,
                    requestCode = REQUEST_CODE_ADD
                )
            }
        }
    }

    // region Census View Holder (Conductor)
    override fun onCensusDeleteClicked(censusItem: CensusPatientItem?) {
        if (censusItem == null) {
            timber.log.Timber.e("Error - the census item was null")
            return
        }

        // The presenter checks first and answers through onCanRemovePatientFromCensusResult;
        // nothing is removed here.
        presenter.canRemovePatientFromCensus(censusItem)
    }

    override fun onCanRemovePatientFromCensusResult(
        censusItem: CensusPatientItem,
        canRemove: Boolean,
        message: String?
    ) {
        // Allowed removal shows a confirm dialog whose positive action calls
        // removePatientFromCensus; a refusal shows a snackbar only when the presenter sent a
        // message, and a null message shows nothing.
        when (canRemove) {
            true -> {
                displayAlert(
                    Alert.DialogMessage(
                        message = Alert.Text.withResId(R.string.dh_cc_census_delete_dialog_message),
                        positiveAction = Alert.Action(R.string.dh_cc_census_delete_dialog_action_pos) {
                            presenter.removePatientFromCensus(censusItem)
                        },
                        negativeAction = Alert.Action(R.string.dh_cc_census_delete_dialog_action_neg)
                    )
                )
            }
            false -> {
                when (message != null) {
                    false -> {}
                    true -> {
                        displayAlert(
                            Alert.SnackbarMessage(
                                message,
                                0
                            )
                        )
                    }
                }
            }
        }
    }

    override fun onRemovePatientFromCensusSuccess() {
        // The second argument 0 is passed through to Alert.SnackbarMessage as is.
        displayAlert(Alert.SnackbarMessage(R.string.dh_cc_census_delete_success, 0))
        // Reloads with forceLoad = true so the removed patient disappears from the list.
        onRefresh()
    }
    // endregion

    // region Peek & Pop
    override fun onLongHold(view: View, position: Int) {
        // Only patient rows react to a long hold; headers and other items are ignored and do not
        // set the guard flag.
        val item = adapter.getItem(position)
        if (item is CensusPatientItem) {

            // Only one long hold is handled until the controller is detached
            if (hasLongPressedPeekAndPop) return

            hasLongPressedPeekAndPop = true

            DhUtils.vibrate(context, 10L)

            // Opens the profile with REQUEST_CODE_CENSUS_ITEM, so an OK result reloads the list
            // like a row tap.
            activityListener?.onViewPatientProfileClicked(
                sharedElement = view,
                target = this,
                censusItem = item,
                user = ccUser,
                requestCode = REQUEST_CODE_CENSUS_ITEM
            )
        }
    }

    /**
     * Empty hook with no override here; nothing in this class calls it.
     */
    fun onEnter(view: View, position: Int) {
        // Nothing
    }
    // endregion

    // region Recycler: CensusAdapter | Completed Header

    override fun onItemClick(parent: RecyclerView, view: View, position: Int, id: Long) {
        // Only the completed header reacts to item clicks; patient rows go through onCensusClicked
        // instead.
        val item = adapter.getItem(position)
        if (item is CensusCompletedHeader) {
            // Casts the clicked row's holder, so the completed header item must always bind to
            // CensusCompletedHeaderViewHolder.
            val viewHolder = parent.getChildViewHolder(view) as CensusCompletedHeaderViewHolder
            toggleHeaderView(viewHolder, item)
            // The view is animated first and the flag set, so the reload the presenter may start
            // keeps the scroll position in setItems.
            presenter.toggleHeader()
        }
    }

    private fun toggleHeaderView(viewHolder: CensusCompletedHeaderViewHolder, header: CensusCompletedHeader) {
        headerToggledFlag = true
        // Animates to the opposite of the header's current expanded state; the header item itself
        // is not changed here.
        viewHolder.toggleIndicator(!header.expanded, true)
    }
    // endregion

    override fun displayError(error: String) {
        // Errors are handed to the host activity and are dropped after detach.
        activityListener?.displayError(error)
    }

    private fun createToggle(id: Int, toggleTextRes: Int): Toggle {
        val text = context.getString(toggleTextRes)
        // Both states show the same text, with only the drawable differing; list positions 0 and 1
        // line up with STATE_SORT_ASC and STATE_SORT_DESC.
        return Toggle(
            id,
            listOf(text, text),
            listOf(
                R.drawable.dh_cc_census_asc_selector,
                R.drawable.dh_cc_census_desc_selector
            )
        )
    }

    override fun updateFilterIconWithFill(isIconFilled: Boolean) {
        // Stored even when there is no view, so onAttach and saved state can reapply it later.
        filterIconFilledIn = isIconFilled
        val iconRes = if (isIconFilled) R.drawable.dh_cc_filter_filled else R.drawable.dh_cc_filter_outline
        // Re-registers the icon together with its click handler, which keeps opening filters
        // through the presenter.
        view?.censusSearchView?.addSecondIconAndListener(iconRes) { presenter.onFiltersIconClicked() }
    }

    private fun toggleToFilter(toggle: Toggle): CcCensusFilter {
        // The reverse of the id mapping in setFilterViewState; ids not made by createToggle throw
        // IllegalStateException.
        return when (toggle.id) {
            FILTER_PATIENT_ID -> CcCensusFilter.PATIENT
            FILTER_STATUS_ID -> CcCensusFilter.STATUS
            FILTER_DEPARTMENT_ID -> CcCensusFilter.DEPARTMENT
            FILTER_ROOM_ID -> CcCensusFilter.ROOM
            else -> error("Error toggle: ${toggle.title} is not a valid filter")
        }
    }

    private fun toggleToSort(toggle: Toggle): CcCensusSort {
        // selectedState is the index into the toggle's state lists built in createToggle.
        return when (toggle.selectedState) {
            STATE_SORT_ASC -> CcCensusSort.ASC
            STATE_SORT_DESC -> CcCensusSort.DESC
            else -> error("Error selectionState: ${toggle.selectedState} is not a valid sort")
        }
    }

    /**
     * Both views must sit in a CoordinatorLayout; their layout params are cast without a check and
     * throw if they are another type.
     */
    private fun updateBehaviorRules(shouldBehaviorBeEnabled: Boolean) {
        listOf(
            view?.findViewById<LinearLayout>(R.id.censusTopSectionContainer),
            view?.findViewById<FloatingActionButton>(R.id.censusFab)
        ).forEach { view ->
            val layoutParams = (view?.layoutParams as CoordinatorLayout.LayoutParams?)
            (layoutParams?.behavior as? CensusBaseBehavior)?.let { behavior ->
                behavior.behaviorEnabled = shouldBehaviorBeEnabled // Disable behavior when item count is low

                // When enabling the rule, you might want to make sure the view is shown again
                if (shouldBehaviorBeEnabled && view != null) {
                    // Re-showing on enable keeps a view hidden by an earlier scroll from staying
                    // hidden once the list grows past the threshold.
                    behavior.onBehaviorShow(view)
                }
            }
        }
    }
}

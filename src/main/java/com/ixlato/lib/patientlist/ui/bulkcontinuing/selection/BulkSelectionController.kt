/*
 * Screen where the user picks patients to continue in bulk, from a group list or a worklist as set
 * by the parcelled params. The controller takes the sort filter and sort-bar visibility from those
 * params and keeps both across saved view state. It asks the presenter to load items whenever it
 * attaches or the filter changes. Tapping worklist rows toggles their checkboxes, and the save
 * button shows only while something is selected. Saving asks the presenter for the checked ids,
 * which return through setPatientsToContinue and go on to the hosting activity.
 */
package com.ixlato.lib.patientlist.ui.bulkcontinuing.selection

import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.ixlato.lib.component.di.koin
import com.ixlato.lib.component.recycler.DhRecyclerUtils
import com.ixlato.lib.component.recycler.RecyclerItemClickSupport
import com.ixlato.lib.component.utils.DhUtils
import com.ixlato.lib.mvp2.view.MvpDhBaseController
import com.ixlato.lib.patientlist.R
import com.ixlato.lib.patientlist.ui.bulkcontinuing.BulkContinueType
import com.ixlato.lib.patientlist.ui.grouplist.DhPatientListGroupAdapter
import com.ixlato.lib.patientlist.ui.recycleritems.IDhPatientListItemInterface
import com.ixlato.lib.patientlist.ui.recycleritems.item.DhPatientListWorklistItem
import com.ixlato.lib.patientlist.ui.recycleritems.view.DhPatientListWorklistView
import com.ixlato.lib.patientlist.ui.widget.PatientListFilterView
import com.google.android.material.button.MaterialButton
import org.koin.core.parameter.parametersOf
import kotlinx.android.synthetic.main.dh_pl_bulk_selection_controller.view.*

class BulkSelectionController(args: Bundle): MvpDhBaseController<BulkSelectionContract.View, BulkSelectionContract.Presenter>(args),
        BulkSelectionContract.View, RecyclerItemClickSupport.OnItemClickListener, View.OnClickListener,
        PatientListFilterView.OnFilterItemCheckedListener {

    private var filter: String
    private var showSort: Boolean
    private var actionListener: BulkSelectionActionListener? = null
    private val adapter by lazy(LazyThreadSafetyMode.NONE) { DhPatientListGroupAdapter(context) }
    // Required argument; the !! throws during construction if the bundle lacks it, so instances
    // should come from newInstance.
    private val params = args.getParcelable<BulkSelectionParams>(EXTRA_BULK_PARAMS)!!

    init {
        showSort = params.sortShowing
        filter = params.sort
    }

    override fun inflateView(inflater: LayoutInflater, container: ViewGroup): android.view.View {
        val view = inflater.inflate(R.layout.dh_pl_bulk_selection_controller, container, false)
        DhRecyclerUtils.bindRecycler(view.bulkRecycler, adapter, this)
        // The exhaustive when picks the filter set that matches the list type, and both branches
        // pass params.showSeen through.
        val filters = when(params.type) {
            BulkContinueType.GROUP_LIST -> PatientListFilterView.getGroupListFilter(context, params.showSeen)
            BulkContinueType.WORK_LIST -> PatientListFilterView.getWorkListFilters(context, params.showSeen)
        }
        view.bulkFilter.items = filters
        view.bulkFilter.onFilterItemCheckedListener = this
        view.bulkBtnSave.setOnClickListener(this)
        return view
    }

    override fun onAttach(view: android.view.View) {
        super.onAttach(view)
        // The cast throws ClassCastException if the hosting activity does not implement
        // BulkSelectionActionListener; onDetach clears the reference again.
        actionListener = activity as BulkSelectionActionListener
        setHasOptionsMenu(true)
        // Applies the current filter and sort-bar visibility to the new view, then reloads items
        // for that filter, so each attach refreshes the list.
        view.bulkFilter.setSelectedFilter(filter)
        toggleSort()
        presenter.getItems(filter)
    }

    override fun onSaveViewState(view: android.view.View, outState: Bundle) {
        super.onSaveViewState(view, outState)
        outState.putBoolean(OUT_SHOW_SORT, showSort)
        outState.putString(OUT_FILTER, filter)
    }

    override fun onRestoreViewState(view: android.view.View, savedViewState: Bundle) {
        super.onRestoreViewState(view, savedViewState)
        showSort = savedViewState.getBoolean(OUT_SHOW_SORT)
        // Falls back to the sort from the params when no filter string was saved.
        filter = savedViewState.getString(OUT_FILTER) ?: params.sort
    }

    override fun onDetach(view: android.view.View) {
        super.onDetach(view)
        actionListener = null
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        super.onCreateOptionsMenu(menu, inflater)
        inflater.inflate(R.menu.dh_pl_menu_sort, menu)
    }

    override fun setItems(items: List<IDhPatientListItemInterface>) {
        // The save button and hint are recalculated after every load, because the items arrive
        // with their selection marks already set.
        adapter.addItems(items)
        toggleButtonState()
    }

    override fun setPatientsToContinue(patientIds: List<String>) {
        // Throws if called while no view exists. The save button is passed as the view argument of
        // the callback.
        val v = view!!
        actionListener?.onPatientsToContinueClicked(v.bulkBtnSave, patientIds)
    }

    override fun onClick(v: android.view.View) {
        when (v.id) {
            R.id.bulkBtnSave -> {
                // The button is disabled before the request so repeated taps do not ask the
                // presenter for checked items again while it is working.
                view!!.bulkBtnSave.isEnabled = false
                presenter.getCheckedItems()
            }
        }
    }

    override fun onFilterItemsChecked(toggle: MaterialButton) {
        // Assumes every toggle reported by the filter view is one of its Item buttons; the cast
        // throws otherwise.
        filter = (toggle as PatientListFilterView.Item).filter
        presenter.getItems(filter)
    }

    override fun onItemClick(parent: RecyclerView, view: android.view.View, position: Int, id: Long) {
        val item = adapter.getItem(position)
        // Only worklist rows are selectable; taps on headers or other row types are ignored.
        if (item is DhPatientListWorklistItem) {
            val checkBox = (view as DhPatientListWorklistView).checkBox
            // Sets the checkbox to the inverse of the item's stored selection rather than of the
            // checkbox's own state.
            checkBox.isChecked = !item.isSelected
            toggleButtonState()
        }
    }

    override fun onOptionsItemSelected(item: MenuItem) =
            when (item.itemId) {
                R.id.menu_sort_icon -> {
                    // Flips sort-bar visibility; onSaveViewState stores the flag, so the choice
                    // survives view recreation.
                    showSort = !showSort
                    toggleSort()
                    true
                }
                else -> super.onOptionsItemSelected(item)
            }

    override fun showProgress(show: Boolean) {
        actionListener?.showProgressIndicator(show)
    }

    override fun displayError(error: String) {
        actionListener?.displayError(error)
    }

    // Resolves the presenter from Koin, handing over the bulk params as definition parameters
    override fun createPresenter(): BulkSelectionContract.Presenter =
            koin.rootScope.get(BulkSelectionContract.Presenter::class, null) { parametersOf(params) }

    private fun toggleButtonState() {
        // True only when at least one worklist item is selected, and a null or empty item list
        // gives false. For example, with two worklist rows and one selected, the save button shows
        // and the hint hides; with none selected, the hint shows instead.
        val anySelected = adapter.getItems()?.any { (it is DhPatientListWorklistItem && it.isSelected) } ?: false
        DhUtils.setViewVisibility(view?.bulkBtnSave, anySelected)
        DhUtils.setViewVisibility(view?.bulkHintView, !anySelected)
    }

    private fun toggleSort() {
        // Has no effect while no view exists; onAttach calls it again once the view is available.
        view?.bulkFilter?.visibility = if (showSort) android.view.View.VISIBLE else android.view.View.GONE
    }

    companion object {

        private const val EXTRA_BULK_PARAMS = "extra_bulk_params"

        private const val OUT_FILTER = "out_filter"
        private const val OUT_SHOW_SORT = "out_show_sort"

        /**
         * Packs the params under the key that the constructor reads back.
         */
        fun newInstance(params: BulkSelectionParams) =
                BulkSelectionController(Bundle().apply { putParcelable(EXTRA_BULK_PARAMS, params) })
    }
}

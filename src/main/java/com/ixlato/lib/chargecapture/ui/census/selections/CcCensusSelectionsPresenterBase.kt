/*
 * Presenter shared by the census selection screens. It loads a view model through the interactor
 * and the DAO and keeps it as a working copy. Each user action swaps in a new copy and rebuilds
 * the flat row list, and the selections are saved only when the positive button is pressed. At the
 * first load it records a string snapshot of the choices, which cancel compares against to find
 * unsaved edits. Both the working copy and the snapshot are written to and read back from a
 * Bundle. This class does not implement the negative button.
 */
package com.ixlato.lib.chargecapture.ui.census.selections

import android.os.Bundle

import com.ixlato.lib.chargecapture.ui.census.CensusSelectionsDao
import com.ixlato.lib.chargecapture.ui.census.selections.adapter.CensusSelectionChoiceItem
import com.ixlato.lib.chargecapture.ui.census.selections.adapter.CensusSelectionItem
import com.ixlato.lib.mvp2.Mvp
import com.ixlato.lib.mvp2.presenter.rx2.BasePresenterRx2
import com.ixlato.lib.rxscheduler.IObservableSchedulerRx2

abstract class CcCensusSelectionsPresenterBase(
    private val interactor: CcCensusSelectionsContract.Interactor,
    private val censusSelectionsDao: CensusSelectionsDao,
    schedulerRx2: IObservableSchedulerRx2,
    errorHandler: Mvp.ErrorHandler
) : BasePresenterRx2<CcCensusSelectionsContract.View>(schedulerRx2, errorHandler),
    CcCensusSelectionsContract.Presenter {

    /**
     * Working copy of the screen state, replaced rather than mutated on each action; null until
     * the first load completes or a restore supplies one.
     */
    internal var viewModel: CcCensusSelectionsViewModel? = null
    /**
     * Baseline for change detection, taken from the first view model seen and never overwritten
     * while non-null.
     */
    private var originalChoiceItemsAsString: String? = null

    companion object {
        private const val OUT_STATE_VIEWMODEL = "out_state_vm"
        private const val OUT_STATE_ORIGINAL_PREFS = "out_state_original_prefs"
    }

    override fun getUserSelections() {
        view.showProgress(true)
        addDisposable(
            interactor.getSelections(censusSelectionsDao)
                .compose(scheduler.scheduleSingle())
                .subscribe(
                    { viewModel ->
                        this.viewModel = viewModel
                        // Only the first load sets the baseline, so a later reload, including one
                        // after restoreState, still compares against the values first shown.
                        if (originalChoiceItemsAsString == null) {
                            originalChoiceItemsAsString = viewModel.itemListAsString
                        }
                        // The rows are pushed before the spinner is hidden, so the list is filled
                        // when progress disappears.
                        updateUi()
                        view.showProgress(false)
                    },
                    { err ->
                        view.displayError(errorHandler.onError(err))
                        view.showProgress(false)
                    }
                )
        )
    }

    /**
     * User has selected one of the choices associated to one of the choice group.  As a result,
     * only update the view model and don't actually persist, persistence will only occur once the
     * user hits the positive button.
     */
    override fun radioSelection(choiceItem: CensusSelectionChoiceItem) {
        // Before any model is loaded this stays null, and updateUi then shows an empty list.
        viewModel = viewModel?.newViewModelForRadioSelection(choiceItem)
        updateUi()
    }

    override fun restoreState(savedState: Bundle) {
        super.restoreState(savedState)
        // A missing key yields null here, which later lets getUserSelections or updateUi establish
        // the baseline.
        viewModel = savedState.getParcelable(OUT_STATE_VIEWMODEL)
        originalChoiceItemsAsString = savedState.getString(OUT_STATE_ORIGINAL_PREFS)
    }

    override fun saveState(outState: Bundle) {
        super.saveState(outState)
        outState.putParcelable(OUT_STATE_VIEWMODEL, viewModel)
        outState.putString(OUT_STATE_ORIGINAL_PREFS, originalChoiceItemsAsString)
    }

    /**
     * Use has toggled to view choices a particular group.  As a result, just switch whether the
     * selection items associated to the choiceGroupId are visible or not depending on their current
     * visibility.
     */
    override fun toggleChoiceGroupHeader(choiceGroupId: String) {
        viewModel = viewModel?.newViewModelForToggleChoiceGroupHeader(choiceGroupId)
        updateUi()
    }

    override fun userClickedPositiveButton() {
        // Without a loaded model the click does nothing. On failure the working copy is kept, so
        // the user can retry; on success the saved model replaces it and the screen closes.
        viewModel?.let { nonNullVm ->
            view.showProgress(true)
            addDisposable(
                interactor.saveSelections(censusSelectionsDao, nonNullVm)
                    .compose(scheduler.scheduleSingle())
                    .subscribe(
                        { updatedViewModel ->
                            viewModel = updatedViewModel
                            view.showProgress(false)
                            view.returnToCensus()
                        },
                        { err ->
                            view.displayError(errorHandler.onError(err))
                            view.showProgress(false)
                        }
                    )
            )
        }
    }

    override fun userTryingToCancel() {
        if (viewModel == null) {
            view.returnToCensus()
        } else {
            // Expansion state is not part of the snapshot string, so opening or closing headers
            // alone counts as no change. Selecting a choice and then restoring it also matches
            // again, so no prompt appears.
            if (originalChoiceItemsAsString == viewModel?.itemListAsString) {
                view.returnToCensus()
            } else {
                // there are changes to the choice lists, need to prompt the user whether they want
                // to discard their changes
                view.showCancelConfirmationView()
            }
        }
    }

    private fun updateUi() {
        // Fallback baseline for a model set by a path other than a load, such as a restored one
        // with no saved snapshot.
        if (originalChoiceItemsAsString == null) {
            originalChoiceItemsAsString = viewModel?.itemListAsString
        }
        val listOfItems = mutableListOf<CensusSelectionItem>()
        // Flattens the groups into rows: each header is followed by its items only when expanded.
        // For example, A expanded with 2 items and B collapsed with 3 gives [A, a1, a2, B], which
        // is 4 rows.
        viewModel?.choiceGroups?.forEach { choiceGroupModel ->
            listOfItems.add(choiceGroupModel)
            if (choiceGroupModel.isExpanded) {
                listOfItems.addAll(choiceGroupModel.items)
            }
        }
        view.setItems(listOfItems)
    }
}

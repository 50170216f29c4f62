/*
 * Declares the view, presenter and interactor roles of the census selection screen. The presenter
 * drives the view, and each interactor turns a CensusSelectionsDao into a
 * CcCensusSelectionsViewModel and back, sharing one default builder for the view model.
 */
package com.ixlato.lib.chargecapture.ui.census.selections

import com.ixlato.lib.chargecapture.ui.census.CensusSelections
import com.ixlato.lib.chargecapture.ui.census.CensusSelectionsDao
import com.ixlato.lib.chargecapture.ui.census.selections.adapter.CensusSelectionChoiceGroupItem
import com.ixlato.lib.chargecapture.ui.census.selections.adapter.CensusSelectionChoiceItem
import com.ixlato.lib.chargecapture.ui.census.selections.adapter.CensusSelectionItem
import com.ixlato.lib.mvp2.Mvp

import io.reactivex.Single

class CcCensusSelectionsContract {

    interface View : Mvp.View {
        fun setItems(items: List<CensusSelectionItem>)
        fun showCancelConfirmationView()
        fun returnToCensus()
    }

    interface Presenter : Mvp.Presenter<View> {
        fun getUserSelections()
        fun userTryingToCancel()
        fun userClickedNegativeButton()
        fun userClickedPositiveButton()
        fun radioSelection(choiceItem: CensusSelectionChoiceItem)
        fun toggleChoiceGroupHeader(choiceGroupId: String)
    }

    interface Interactor {
        fun getSelections(censusSelectionsDao: CensusSelectionsDao): Single<CcCensusSelectionsViewModel>

        /**
         * Required groups come first, each flagged true, then optional ones flagged false, each
         * list kept in its own order; with two required and one optional group the result holds
         * three items, the first two flagged true. The Single is already complete when returned.
         */
        fun getViewModelFromUserChoiceGroups(selections: CensusSelections): Single<CcCensusSelectionsViewModel> {
            val items = mutableListOf<CensusSelectionChoiceGroupItem>()

            items.addAll(selections.required.map { CensusSelectionChoiceGroupItem(it, true) })
            items.addAll(selections.optional.map { CensusSelectionChoiceGroupItem(it, false) })

            return Single.just(CcCensusSelectionsViewModel(choiceGroups = items))
        }

        fun saveSelections(
                censusSelectionsDao: CensusSelectionsDao,
                viewModel: CcCensusSelectionsViewModel
        ): Single<CcCensusSelectionsViewModel>
    }
}

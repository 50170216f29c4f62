/*
 * Groups the MVP interfaces for the census screen. The presenter takes load, search, filter and
 * removal requests. The interactor returns Rx Single or Completable results. The view receives the
 * items, title, filter icon state and removal outcomes.
 */
package com.ixlato.lib.chargecapture.ui.census

import com.ixlato.lib.chargecapture.CcUserType
import com.ixlato.lib.chargecapture.api.responses.CensusDeleteResponse
import com.ixlato.lib.chargecapture.ui.census.adapter.CcCensusFilter
import com.ixlato.lib.chargecapture.ui.census.adapter.CcCensusSort
import com.ixlato.lib.chargecapture.ui.census.adapter.CensusItem
import com.ixlato.lib.chargecapture.ui.census.adapter.CensusPatientItem
import com.ixlato.lib.mvp2.Mvp
import io.reactivex.Completable
import io.reactivex.Single

class CcCensusContract {
    interface View : Mvp.View {
        fun setItems(filter: CcCensusFilter, sort: CcCensusSort, items: List<CensusItem>)
        fun onRemovePatientFromCensusSuccess()
        /**
         * Reports for one census item whether it may be removed, with a message that may be null.
         */
        fun onCanRemovePatientFromCensusResult(
            censusItem: CensusPatientItem,
            canRemove: Boolean,
            message: String?
        )
        fun setTitle(title: String)
        fun updateFilterIconWithFill(isIconFilled: Boolean)
        fun launchFiltersScreen(ccUser: CcUserType)
    }

    interface Presenter : Mvp.Presenter<View> {
        fun getItems(filter: CcCensusFilter, sort: CcCensusSort, forceLoad: Boolean)
        fun searchCensus(query: String)
        fun clearSearch(showFullListAfterClear: Boolean)
        fun toggleHeader()
        fun removePatientFromCensus(censusItem: CensusPatientItem)
        fun canRemovePatientFromCensus(censusItem: CensusPatientItem)
        fun clearFiltersAndResetView(makeRequestAfterClearing: Boolean)
        fun onFiltersIconClicked()
    }

    interface Interactor {
        /**
         * Receives the current view model and returns an updated copy, so filter, sort and search
         * state travel with each request.
         */
        fun getCensus(currentViewModel: CcCensusViewModel): Single<CcCensusViewModel>
        fun removePatientFromCensus(censusItem: CensusPatientItem): Completable
        fun canRemovePatientFromCensus(censusItem: CensusPatientItem): Single<CensusDeleteResponse>
    }
}

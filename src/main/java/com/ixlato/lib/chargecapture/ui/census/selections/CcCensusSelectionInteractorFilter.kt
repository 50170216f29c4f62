/*
 * Supplies census filter selections, preferring those already stored in the DAO and asking the
 * client only when none are stored; saving writes to the DAO alone.
 */
package com.ixlato.lib.chargecapture.ui.census.selections

import com.ixlato.lib.chargecapture.CcUserType
import com.ixlato.lib.chargecapture.api.IChargeCaptureClient
import com.ixlato.lib.chargecapture.api.responses.UserPreferencesResponse
import com.ixlato.lib.chargecapture.ui.census.CensusSelections
import com.ixlato.lib.chargecapture.ui.census.CensusSelectionsDao

import io.reactivex.Single
import io.reactivex.functions.Function

class CcCensusSelectionInteractorFilter(
        private val ccUserType: CcUserType,
        private val client: IChargeCaptureClient
) : CcCensusSelectionsContract.Interactor {

    override fun getSelections(censusSelectionsDao: CensusSelectionsDao): Single<CcCensusSelectionsViewModel> {
        // Stored filters skip the client entirely; otherwise the fetched required and optional
        // groups are saved first and then read back from the DAO to build the view model.
        return if (censusSelectionsDao.hasFilters()) {
            getViewModelFromUserChoiceGroups(censusSelectionsDao.filters)
        } else {
            client.getCensusFilters(ccUserType)
                    .flatMap(Function<UserPreferencesResponse, Single<CcCensusSelectionsViewModel>> {
                        censusSelectionsDao.saveFilters(CensusSelections(
                                required = it.requiredChoiceGroups,
                                optional = it.optionalChoiceGroups
                        ))
                        return@Function getViewModelFromUserChoiceGroups(censusSelectionsDao.filters)
                    })
        }
    }

    override fun saveSelections(
            censusSelectionsDao: CensusSelectionsDao,
            viewModel: CcCensusSelectionsViewModel
    ): Single<CcCensusSelectionsViewModel> {
        // No request is made; the same view model is returned at once, so callers get an already
        // completed Single.
        censusSelectionsDao.saveFilters(viewModel.getCensusSelectionChoiceApiItems())
        return Single.just(viewModel)
    }
}

/*
 * Supplies census preferences: reading comes only from the DAO, while saving sends the selections
 * to the client and stores the groups it returns.
 */
package com.ixlato.lib.chargecapture.ui.census.selections

import com.ixlato.lib.chargecapture.CcUserType
import com.ixlato.lib.chargecapture.api.IChargeCaptureClient
import com.ixlato.lib.chargecapture.api.responses.UserPreferencesResponse
import com.ixlato.lib.chargecapture.ui.census.CensusSelections
import com.ixlato.lib.chargecapture.ui.census.CensusSelectionsDao

import io.reactivex.Single
import io.reactivex.functions.Function

class CcCensusSelectionInteractorPreferences(
        private val ccUserType: CcUserType,
        private val client: IChargeCaptureClient
) : CcCensusSelectionsContract.Interactor {

    override fun getSelections(censusSelectionsDao: CensusSelectionsDao): Single<CcCensusSelectionsViewModel> {
        // No client call is made here, so stored preferences are not refreshed.
        return getViewModelFromUserChoiceGroups(censusSelectionsDao.preferences)
    }

    override fun saveSelections(
            censusSelectionsDao: CensusSelectionsDao,
            viewModel: CcCensusSelectionsViewModel
    ): Single<CcCensusSelectionsViewModel> {
        // Required and optional items are sent separately; the returned groups, not the input view
        // model, are both stored as preferences and used to build the result, so the caller sees
        // what the response holds.
        return client.setUserPreferences(
                ccUserType,
                viewModel.getRequiredChoiceApiItems(),
                viewModel.getOptionalChoiceApiItems()
        ).flatMap(Function<UserPreferencesResponse, Single<CcCensusSelectionsViewModel>> {
            val selections = CensusSelections(
                    required = it.requiredChoiceGroups,
                    optional = it.optionalChoiceGroups
            )
            censusSelectionsDao.savePreferences(selections)
            return@Function getViewModelFromUserChoiceGroups(selections)
        })
    }


}

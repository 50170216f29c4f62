/*
 * Adapts IChargeCaptureClient to the interactor contract by plain delegation. Both calls return a
 * Single of the facility list, and toggleFacility passes the facility before the setup user.
 */
package com.ixlato.lib.chargecapture.ui.setup.facility

import com.ixlato.lib.chargecapture.CcUserSetupType
import com.ixlato.lib.chargecapture.api.IChargeCaptureClient
import com.ixlato.lib.chargecapture.api.responses.FacilityInfo

import io.reactivex.Single

/**
 * Service to retrieve facility info from the charge capture lib
 */
class CcFacilityInteractor(private val client: IChargeCaptureClient) : CcFacilityContract.Interactor {

    override fun getFacilities(ccSetupUser: CcUserSetupType): Single<List<FacilityInfo>> {
        return this.client.getFacilityInfo(ccSetupUser)
    }

    override fun toggleFacility(ccSetupUser: CcUserSetupType,
                                facilityToggled: FacilityInfo): Single<List<FacilityInfo>> {

        return this.client.toggleFavoriteFacility(facilityToggled, ccSetupUser)
    }
}

/*
 * Implements LokoApiService by forwarding each call to the LokoApiService instance returned by the
 * base client's getService. Callers get the same Single that the interface method returns.
 */
package com.ixlato.lib.loko.api

import com.ixlato.lib.api2.DhApi2JsonType
import com.ixlato.lib.api2.rx.DhBaseApiClient2Rx2
import com.ixlato.lib.loko.api.models.LokoLocationsResponse
import com.ixlato.lib.loko.api.models.LokoPhysicianResponse
import io.reactivex.Single

class LokoApiClient :
    DhBaseApiClient2Rx2
    (DhApi2JsonType.MOSH), LokoApiService {

    override fun getAllLocations(): Single<LokoLocationsResponse> {
        return getService(LokoApiService::class.java).getAllLocations()
    }

    // Both ids are passed through unchanged as query values.
    override fun getPhysicians(providerGroupNameId: Int, facilityId: Int): Single<LokoPhysicianResponse> {
        return getService(LokoApiService::class.java).getPhysicians(providerGroupNameId, facilityId)
    }
}

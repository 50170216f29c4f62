/*
 * Wraps the location endpoints in Rx observables and reshapes each raw response for callers. Each
 * method gets the service from the base client, then maps the result: a detail is unwrapped from
 * its response, a null category id falls back to the full list, and home keeps only its elements.
 */
package com.ixlato.lib.locations2.api

import com.ixlato.lib.api2.DhApi2JsonType
import com.ixlato.lib.api2.rx.DhBaseApiClient2Rx2
import com.ixlato.lib.locations2.models.LocationCategoryResponse
import com.ixlato.lib.locations2.models.LocationDetail
import com.ixlato.lib.locations2.models.LocationHomeHeader
import com.ixlato.lib.locations2.models.LocationMainResponse
import io.reactivex.Observable

class Locations2ApiClient : DhBaseApiClient2Rx2(DhApi2JsonType.MOSH) {

    fun getLocation(id: String): Observable<LocationDetail> {
        // A response without a location emits LocationDetail.EMPTY rather than null.
        return getService(Locations2ApiService::class.java).getLocationsDetail(id).map { it.location ?: LocationDetail.EMPTY }
    }

    // Without a category id, all locations are wrapped into a searchable, sortable category response
    fun getCategory(id: String?): Observable<LocationCategoryResponse> {
        return id?.let {
            getService(Locations2ApiService::class.java).getLocationsCategory(it)
        } ?: getService(Locations2ApiService::class.java).getAllLocations().map {
            // No header is set, and the searchable and sort flags are true, matching the response
            // defaults.
            LocationCategoryResponse(null, true, true, it.locations)
        }
    }

    fun getMainCampusDetail(id: String): Observable<LocationMainResponse> {
        return getService(Locations2ApiService::class.java).getMainCampusDetail(id)
    }

    fun getMainLocations(): Observable<List<LocationHomeHeader>> {
        return getService(Locations2ApiService::class.java).getLocationHome().map { it.elements }
    }

}

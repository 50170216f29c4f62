/*
 * Used in flatMap to choose, by the location's type, how a fetched LocationDetail becomes display
 * items. Main campus locations need a second request, while emergency and all other types map
 * immediately.
 */
package com.ixlato.lib.locations2.ui.detail

import com.ixlato.lib.locations2.R
import com.ixlato.lib.locations2.models.LocationDetail
import com.ixlato.lib.locations2.models.LocationDetailDisplayType
import com.ixlato.lib.locations2.ui.adapter.DhLocations2Item
import com.ixlato.lib.locations2.ui.detail.adapter.LocationsEmergencyHeader
import io.reactivex.Observable
import io.reactivex.functions.Function

internal class LocationDetailMapper(private val interactor: DhLocations2DetailInteractor) : Function<LocationDetail, Observable<List<DhLocations2Item>>> {
    override fun apply(location: LocationDetail): Observable<List<DhLocations2Item>> {
        when (location.type) {
            LocationDetailDisplayType.MAIN_CAMPUS -> {
                // Uses the interactor's id, the same one as the first fetch, and
                // MainCampusDetailMapper merges the result with the location already fetched.
                return interactor.client.getMainCampusDetail(interactor.id)
                        .map(MainCampusDetailMapper(interactor, location))
            }
            LocationDetailDisplayType.EMERGENCY -> {
                val default = interactor.createDefaultLocation(location)
                // Inserted at index 0 so the header precedes MainDetail; this relies on
                // createDefaultLocation returning a mutable list.
                default.add(0, LocationsEmergencyHeader(R.string.dh_locations2_detail_emergency_header))
                return Observable.just<List<DhLocations2Item>>(default)
            }
            else -> {
                return Observable.just<List<DhLocations2Item>>(interactor.createDefaultLocation(location))
            }
        }
    }
}

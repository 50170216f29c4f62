/*
 * Combines a main-campus response with the location that was already fetched. The default items
 * come first, then any extra links, then a header and one service entry per internal location.
 */
package com.ixlato.lib.locations2.ui.detail

import com.ixlato.lib.locations2.models.LocationDetail
import com.ixlato.lib.locations2.models.LocationMainResponse
import com.ixlato.lib.locations2.ui.adapter.DhLocations2Item
import com.ixlato.lib.locations2.ui.detail.adapter.LocationsDetailLink
import com.ixlato.lib.locations2.ui.detail.adapter.LocationsDetailService
import com.ixlato.lib.locations2.ui.detail.adapter.LocationsDetailServiceHeader
import io.reactivex.functions.Function

internal class MainCampusDetailMapper(private val interactor: DhLocations2DetailInteractor,
                                      private val location: LocationDetail)
    : Function<LocationMainResponse, List<DhLocations2Item>> {
    override fun apply(mainCampus: LocationMainResponse): List<DhLocations2Item> {
        val items = interactor.createDefaultLocation(location)

        // A null or empty link list adds nothing.
        if (mainCampus.extraLinks?.isNotEmpty() == true) {
            val linkItems = mainCampus.extraLinks.map {
                LocationsDetailLink(it.text, it.url)
            }
            items.addAll(linkItems)
        }
        // The header is added only when there is at least one service, so it never appears alone.
        // For example, with no timeData, no extra text, 2 links and 3 internal locations, the list
        // is MainDetail, image, 2 links, header and 3 services, making 8 items.
        if (mainCampus.internalLocations?.isNotEmpty() == true) {
            items.add(LocationsDetailServiceHeader.DEFAULT)
            val serviceItems = mainCampus.internalLocations.map {
                LocationsDetailService(it)
            }
            items.addAll(serviceItems)
        }
        return items
    }
}

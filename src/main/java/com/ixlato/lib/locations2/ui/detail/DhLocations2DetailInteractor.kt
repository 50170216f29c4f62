/*
 * Supplies the detail items for one location id by fetching the location through the API client
 * and passing it to LocationDetailMapper. That mapper may make a second request and builds its
 * lists on top of createDefaultLocation. The id and client are internal so the mapper can reuse
 * them.
 */
package com.ixlato.lib.locations2.ui.detail

import com.ixlato.lib.locations2.api.Locations2ApiClient
import com.ixlato.lib.locations2.models.LocationDetail
import com.ixlato.lib.locations2.ui.adapter.DhLocations2Item
import com.ixlato.lib.locations2.ui.detail.adapter.LocationsDetailExtraText
import com.ixlato.lib.locations2.ui.detail.adapter.LocationsDetailImage
import com.ixlato.lib.locations2.ui.detail.adapter.LocationsDetailViewServicesLink
import com.ixlato.lib.locations2.ui.detail.adapter.LocationsDetailWaitTime
import com.ixlato.lib.locations2.ui.main.adapter.MainDetail
import io.reactivex.Observable

class DhLocations2DetailInteractor(internal val id: String) : DhLocations2DetailContract.Interactor {
    internal val client : Locations2ApiClient = Locations2ApiClient()

    override fun getLocation(): Observable<List<DhLocations2Item>> {
        return client.getLocation(id)
                .flatMap(LocationDetailMapper(this))
    }

    /**
     * Returns a mutable list so mappers can insert or append. MainDetail always comes first, then
     * wait time if timeData exists, then the services link only when timeData and url both exist,
     * then the image and any non-empty extra text. For example, a url with null timeData gives no
     * link.
     */
    internal fun createDefaultLocation(location: LocationDetail) : MutableList<DhLocations2Item> {
        val items = mutableListOf<DhLocations2Item>()
        items.add(MainDetail(location))
        if (location.timeData != null) {
            items.add(LocationsDetailWaitTime(location.timeData))
        }
        if (location.timeData != null && location.url != null) {
            items.add(LocationsDetailViewServicesLink(location.url))
        }
        // Prefers image, then imagefile.
        items.add(LocationsDetailImage(location.image ?: location.imagefile ?: ""))
        if (location.extraInfoText?.isNotEmpty() == true) {
            items.add(LocationsDetailExtraText(location.extraInfoText))
        }
        return items
    }
}

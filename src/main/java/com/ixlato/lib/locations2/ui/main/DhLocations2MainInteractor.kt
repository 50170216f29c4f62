/*
 * Builds the flat item list for the main locations screen from the API client's main locations.
 * Each home header becomes a MainHeader followed by its content. Detailed sections add MainDetail
 * rows. List sections add MainCategory rows and then MainLocation rows. Sections keep the order in
 * which the client returns them.
 */
package com.ixlato.lib.locations2.ui.main

import com.ixlato.lib.locations2.api.Locations2ApiClient
import com.ixlato.lib.locations2.models.LocationCategory
import com.ixlato.lib.locations2.models.LocationDetail
import com.ixlato.lib.locations2.models.LocationHomeHeader
import com.ixlato.lib.locations2.models.LocationHomeHeaderDisplayType
import com.ixlato.lib.locations2.ui.adapter.DhLocations2Item
import com.ixlato.lib.locations2.ui.main.adapter.MainCategory
import com.ixlato.lib.locations2.ui.main.adapter.MainDetail
import com.ixlato.lib.locations2.ui.main.adapter.MainHeader
import com.ixlato.lib.locations2.ui.main.adapter.MainLocation

import io.reactivex.Observable

class DhLocations2MainInteractor : DhLocations2MainContract.Interactor {

    /**
     * Each interactor creates and keeps its own API client.
     */
    private val client: Locations2ApiClient = Locations2ApiClient()

    override fun getMainScreen(): Observable<List<DhLocations2Item>> {
        // The mapping runs for each list the client emits and replaces it with the flattened item
        // list.
        return client.getMainLocations().map { locations ->
            val mainScreen = mutableListOf<DhLocations2Item>()

            locations.forEach { location ->
                when (location.type) {
                    LocationHomeHeaderDisplayType.LOCATION_DETAILED -> {
                        mainScreen.add(mapHeader(location))
                        mainScreen.addAll(
                            mapLocationsDetail(
                                location.locations
                            )
                        )
                    }
                    // For example, a LOCATION_LIST header with 2 categories and 3 locations yields
                    // 6 items: the header, then 2 category rows, then 3 location rows.
                    LocationHomeHeaderDisplayType.LOCATION_LIST -> {
                        mainScreen.add(mapHeader(location))
                        mainScreen.addAll(mapCategories(location.categories))
                        mainScreen.addAll(mapLocations(location.locations))
                    }
                }
            }
            mainScreen
        }
    }

    private fun mapCategories(category: List<LocationCategory>): List<DhLocations2Item> {
        val categories = mutableListOf<DhLocations2Item>()
        category.forEach { locationCategor ->
            categories.add(MainCategory(locationCategor))
        }
        return categories
    }

    private fun mapHeader(header: LocationHomeHeader): DhLocations2Item {
        // Only the header text and type are kept for display and for tap handling.
        return MainHeader(header.headerText, header.type)
    }

    private fun mapLocations(locations: List<LocationDetail>): List<DhLocations2Item> {
        val locationDetails = mutableListOf<DhLocations2Item>()
        locations.forEach { locationDetail ->
            locationDetails.add(MainLocation(locationDetail))
        }
        return locationDetails
    }

    /**
     * The same LocationDetail data gets a different row type here than in mapLocations, so
     * detailed sections and list sections can be told apart.
     */
    private fun mapLocationsDetail(locations: List<LocationDetail>): List<DhLocations2Item> {
        val locationDetails = mutableListOf<DhLocations2Item>()
        locations.forEach { locationDetail ->
            locationDetails.add(MainDetail(locationDetail))
        }
        return locationDetails
    }
}

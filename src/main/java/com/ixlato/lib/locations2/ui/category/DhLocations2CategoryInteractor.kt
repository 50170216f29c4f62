/*
 * Builds the list for one location category and derives re-sorted or filtered lists from it.
 * getItems fetches the category by id and turns it into an optional sort-nearest row, an optional
 * header and one detail row per location. It wraps them in ViewData with an empty query and no
 * search results. The other two methods take that list back, keep only the detail rows, and return
 * them sorted by distance or matched against a query.
 */
package com.ixlato.lib.locations2.ui.category

import com.ixlato.lib.locations2.api.Locations2ApiClient
import com.ixlato.lib.locations2.ui.adapter.DhLocations2Item
import com.ixlato.lib.locations2.ui.category.adapter.LocationCategoryDetailItem
import com.ixlato.lib.locations2.ui.category.adapter.LocationSortNearestItem
import com.ixlato.lib.locations2.ui.category.adapter.LocationsCategoryHeader
import io.reactivex.Observable

class DhLocations2CategoryInteractor(private val id: String?) : DhLocations2CategoryContract.Interactor {

    private val client: Locations2ApiClient = Locations2ApiClient()

    override fun getItems(): Observable<DhLocations2CategoryContract.ViewData> {
        return client.getCategory(id).map {
            val items = mutableListOf<DhLocations2Item>()
            // The sort row is added only when the response allows location sorting, and it always
            // comes before the header.
            if (it.locationSort) {
                items.add(LocationSortNearestItem.INSTANCE)
            }

            val header = it.header
            if (header != null) {
                items.add(LocationsCategoryHeader(header.text, header.link))
            }

            it.locations.forEach {
                items.add(LocationCategoryDetailItem(it))
            }

            DhLocations2CategoryContract.ViewData(items, it.searchable, it.locationSort, "", emptyList())
        }
    }

    override fun getItemsOrderByDistance(items: List<DhLocations2Item>, lat: Double, lng: Double): Observable<List<DhLocations2Item>> {
        return Observable.just(items).map { oldItems ->
            val locations = oldItems.filterIsInstance<LocationCategoryDetailItem>().map { it.location }

            // The sort row and header are dropped by the filter, so the result holds only detail
            // rows, in the order the sorter gives for lat and lng.
            DhLocationsDistanceSorter(lat, lng, locations)
                    .sorted
                    .map { LocationCategoryDetailItem(it) }
        }
    }

    override fun getSearchResults(items: List<DhLocations2Item>, query: String): Observable<List<DhLocations2Item>> {
        // The match is a case-insensitive substring test on the location name. Since only detail
        // rows are kept, a query never returns the sort row or the header.
        return Observable.just(items).map { items ->
            items.filterIsInstance<LocationCategoryDetailItem>().filter { it.location.name.toLowerCase().contains(query.toLowerCase()) }
        }
    }
}

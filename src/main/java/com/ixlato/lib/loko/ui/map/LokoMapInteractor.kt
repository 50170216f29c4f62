/*
 * Builds map view data from stored locations: all rows, or only those of the requested practice
 * type, keeping just items with GPS. When the query has at least three characters, it is geocoded
 * to a point for the map to focus on.
 */
package com.ixlato.lib.loko.ui.map

import com.ixlato.lib.loko.db.LokoDao
import com.ixlato.lib.loko.ui.LokoSearchData
import com.ixlato.lib.rx.reversegeocoder2.IReverseGeocodeObservable
import io.reactivex.Observable

class LokoMapInteractor(
    private val geocode: IReverseGeocodeObservable,
    private val dao: LokoDao): LokoMapContract.Interactor {

    override fun getLocations(searchData: LokoSearchData): Observable<LokoMapContract.ViewData> {
        // An empty `practiceType` means no type filter.
        return when(searchData.practiceType.isEmpty()) {
            true -> dao.getLocations()
            false -> dao.getLocations(searchData.practiceType)
        }
            .distinctUntilChanged()
            .switchMap { dbItems ->
                val mapItems = dbItems.filter { item -> item.hasGps() }
                    .map { item -> item.toMapItem() }

                if (searchData.query.isQueryValid()) {
                    // Each axis of exactly 0.0 becomes null on its own; latitude 0.0 with
                    // longitude 12.5 gives a null latitude, so the view does not move the camera.
                    geocode.createObservableName(searchData.query)
                        .map { position -> LokoMapContract.ViewData(
                            mapItems = mapItems,
                            latitude = if (position.latitude == 0.toDouble()) null else position.latitude,
                            longitude = if (position.longitude == 0.toDouble()) null else position.longitude
                        ) }.toObservable()

                } else  {
                    Observable.just(LokoMapContract.ViewData(mapItems, null, null))
                }
            }
    }

    /**
     * For ensuring the query actually has match criteria length
     */
    private fun String.isQueryValid(): Boolean {
        // "ab" gives false and "abc" gives true.
        return length >=3
    }
}

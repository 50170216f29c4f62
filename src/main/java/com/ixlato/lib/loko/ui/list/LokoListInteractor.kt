/*
 * Builds the rows for the location list screen from the DAO's location and recent-visit streams,
 * which re-emit when their data changes. searchLocations is shared: for each distinct location
 * list it asks the geocoder about the query and uses the latitude and longitude it returns to set
 * distances. It then filters the locations by the query, optionally sorts them by distance, and
 * puts a header first. Each subclass decides when to search and what to show instead. Main shows
 * recent visits, FilterSelection shows distinct practice types, and Filter always searches within
 * one type.
 */
package com.ixlato.lib.loko.ui.list

import com.ixlato.lib.locationhelper.sorter.DhLocationSorter
import com.ixlato.lib.loko.R
import com.ixlato.lib.loko.db.LokoDao
import com.ixlato.lib.loko.db.LokoLocation
import com.ixlato.lib.loko.ui.adapter.LokoListCategory
import com.ixlato.lib.loko.ui.adapter.LokoListEmpty
import com.ixlato.lib.loko.ui.adapter.LokoListHeader
import com.ixlato.lib.loko.ui.adapter.LokoListItem
import com.ixlato.lib.loko.ui.adapter.LokoListLocation
import com.ixlato.lib.rx.reversegeocoder2.IReverseGeocodeObservable
import io.reactivex.Completable
import io.reactivex.Observable

sealed class LokoListInteractor(
    protected val geocoder: IReverseGeocodeObservable,
    protected val dao: LokoDao
) : LokoListContract.Interactor {

    override fun saveToRecents(location: LokoListLocation): Completable = dao.saveRecent(location.toRecent())

    /**
     * Queries under three characters, including the empty query, count as invalid, so Main and
     * FilterSelection show their fallback lists instead of searching.
     */
    protected fun isQueryValid(query: String) = query.length >= 3

    /**
     * Each distinct DAO emission starts its own geocoder lookup, and flatMap merges the results,
     * so an earlier lookup is not cancelled when the location list changes.
     */
    protected fun searchLocations(query: String, sortByLocation: Boolean, typeFilter: String = ""): Observable<List<LokoListItem>> =
        (if (typeFilter.isEmpty()) dao.getLocations() else dao.getLocations(typeFilter))
            .distinctUntilChanged()
            .flatMap { locations ->
                geocoder.createObservableName(query)
                    .toObservable()
                    .map {
                        // A coordinate of exactly 0.0 on either axis counts as no position, so no
                        // distances are written for that result.
                        val lat = if (it.latitude == 0.0) null else it.latitude
                        val lng = if (it.longitude == 0.0) null else it.longitude

                        // NOTE: Filter based on query if we have one
                        (if (query.isNotEmpty()) locations.filter { it.search(query) } else locations)
                            .apply {
                                if (lat != null && lng != null) {
                                    // Distance is written onto the location objects themselves,
                                    // and apply passes the same filtered list on to the sort.
                                    forEach { it.distance = DhLocationSorter.distance(lat, lng, it.latitude, it.longitude) }
                                }
                            }
                            .run {
                                // Sorts by ascending distance only when requested; otherwise the
                                // DAO's order is kept.
                                if (sortByLocation) sortedBy { it.distance } else this
                            }
                            .map{ it.toListItem(true) }
                    }
                    .map {
                        mutableListOf<LokoListItem>().apply {
                            // With a type filter the header shows the filter text; otherwise it
                            // uses a fixed resource. resultCount is the match count, so 4 matches
                            // give a header with count 4 followed by 4 rows.
                            add(if (typeFilter.isNotEmpty()) {
                                LokoListHeader(
                                    text = typeFilter,
                                    resultCount = it.size
                                )
                            } else {
                                LokoListHeader(
                                    textResId = R.string.dh_loko_list_header_practices,
                                    resultCount = it.size
                                )
                            })

                            // With no matches the result is the header with count 0 followed by
                            // one empty-state row that carries the query.
                            if (it.isEmpty()) add(LokoListEmpty(query)) else addAll(it)
                        }.toList()

                    }
            }

    class Main(
        geocoder: IReverseGeocodeObservable,
        dao: LokoDao
    ) : LokoListInteractor(geocoder, dao) {
        override fun getLocations(viewData: LokoListContract.ViewData): Observable<List<LokoListItem>> =
            if (isQueryValid(viewData.query)) {
                searchLocations(viewData.query, viewData.sortByLocation)
            } else {
                dao
                    .getRecents()
                    .distinctUntilChanged()
                    .map {
                        // Each recent is looked up synchronously with blockingGet on the thread
                        // running this map. Recents with no matching location default to EMPTY and
                        // are then dropped.
                        it.map { dao.getLocation(
                            it.providerGroupNameId,
                            it.facilityId,
                            it.practiceType)
                            .defaultIfEmpty(LokoLocation.EMPTY)
                            .blockingGet() }
                            .filter { it != LokoLocation.EMPTY }
                    }
                    .map {
                        // The order is fixed: a practice-types category row, then the
                        // recent-results header, then one row per resolved recent.
                        mutableListOf<LokoListItem>().apply {
                            add(LokoListCategory(R.string.dh_loko_list_header_practice_types))
                            add(LokoListHeader(R.string.dh_loko_list_header_recent_results))
                            it.map{ it.toListItem(true) }.run(::addAll)
                        }.toList()
                    }
            }
    }

    class FilterSelection(
        geocoder: IReverseGeocodeObservable,
        dao: LokoDao
    ) : LokoListInteractor(geocoder, dao) {
        override fun getLocations(viewData: LokoListContract.ViewData): Observable<List<LokoListItem>> =
            if (isQueryValid(viewData.query)) {
                searchLocations(viewData.query, viewData.sortByLocation)
            } else {
                dao
                    .getLocations()
                    .distinctUntilChanged()
                    .map {
                        // Gives the distinct practice types in natural string order, so types
                        // ["B", "A", "B"] become rows "A" and "B" under one header.
                        val categories = it.map { it.practiceType }.toSet().toList().sorted()
                        mutableListOf<LokoListItem>().apply {
                            add(LokoListHeader(R.string.dh_loko_list_header_practice_types))
                            addAll(categories.map { LokoListCategory(text = it) })
                        }.toList()
                    }
            }
    }

    class Filter(
        geocoder: IReverseGeocodeObservable,
        dao: LokoDao
    ) : LokoListInteractor(geocoder, dao) {
        /**
         * Always searches, whatever the query length. A one-character query still filters by text,
         * while an empty query keeps every location of the filtered type.
         */
        override fun getLocations(viewData: LokoListContract.ViewData): Observable<List<LokoListItem>> = searchLocations(
                viewData.query, viewData.sortByLocation, viewData.filter)

    }
}

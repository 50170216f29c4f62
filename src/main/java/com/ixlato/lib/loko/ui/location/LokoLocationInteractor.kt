/*
 * Turns the DAO's location query for the params coordinates into list rows and records tapped
 * locations as recents. Repeated query results equal to the previous one are dropped by
 * distinctUntilChanged. Both methods return unscheduled Rx types; the presenter applies the
 * schedulers.
 */
package com.ixlato.lib.loko.ui.location

import com.ixlato.lib.loko.R
import com.ixlato.lib.loko.db.LokoDao
import com.ixlato.lib.loko.ui.adapter.LokoListHeader
import com.ixlato.lib.loko.ui.adapter.LokoListItem
import com.ixlato.lib.loko.ui.adapter.LokoListLocation
import io.reactivex.Completable
import io.reactivex.Observable

class LokoLocationInteractor(private val params: LokoLocationParams, private val dao: LokoDao) : LokoLocationContract.Interactor {
    override fun getPractices(): Observable<List<LokoListItem>> {
        return dao.getLocations(params.latitude, params.longitude)
                .distinctUntilChanged()
                .map { practices ->
                    // Facility header is built but not added to the list
                    if (practices.isNotEmpty()) LokoListHeader(0, practices.first().facilityName, false)
                    // The rows are a string-resource header followed by one row per practice, for
                    // example 3 practices give 4 items. An empty result yields only the header.
                    arrayListOf<LokoListItem>(
                            LokoListHeader(R.string.dh_loko_location_header)
                    ).apply {
                        addAll(practices.map { it.toListItem(true) })
                    }
                }
    }

    override fun saveToRecents(location: LokoListLocation): Completable {
        return dao.saveRecent(location.toRecent())
    }
}

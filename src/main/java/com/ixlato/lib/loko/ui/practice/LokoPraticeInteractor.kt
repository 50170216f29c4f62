/*
 * Builds the practice list by fetching physicians from the API and then the stored location from
 * the DAO, and saves the practice to recents. Every lookup uses the same params.
 */
package com.ixlato.lib.loko.ui.practice

import com.ixlato.lib.loko.R
import com.ixlato.lib.loko.api.LokoApiService
import com.ixlato.lib.loko.db.LokoDao
import com.ixlato.lib.loko.ui.adapter.LokoListHeader
import com.ixlato.lib.loko.ui.adapter.LokoListItem
import io.reactivex.Completable
import io.reactivex.Single

class LokoPraticeInteractor(
    private val params: LokoPracticeParams,
    private val dao: LokoDao,
    private val client: LokoApiService
) : LokoPracticeContract.Interactor {

    override fun getPracticeInfo(): Single<List<LokoListItem>> {
        // A null physicians field is treated as empty. The location query runs only after the API
        // call succeeds, so a failure in either step fails the whole Single.
        return client.getPhysicians(params.providerGroupNameId, params.facilityId)
            .map { it.physicians ?: emptyList() }
            .flatMap { physicians ->
                dao.getLocation(params.providerGroupNameId, params.facilityId, params.practiceType)
                    .toSingle()
                    .map { location ->
                        val allItems = mutableListOf<LokoListItem>()
                        allItems.add(location.toListItem(false))
                        // Three physicians give five items: location, header, then the three. With
                        // none, only the location item is returned and no header is added.
                        if (physicians.isNotEmpty()) {
                            allItems.add(LokoListHeader(R.string.dh_loko_practice_header_physicians))
                            allItems.addAll(physicians.map { it.toListItem() })
                        }
                        allItems
                    }
            }
    }

    override fun saveToRecents(): Completable {
        return dao.saveRecent(params.toRecent())
    }
}

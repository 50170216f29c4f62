/*
 * Passes CPT searches to the charge capture client and wraps each returned code in a
 * CptCodeSharedItem for the shared list.
 */
package com.ixlato.lib.chargecapture.ui.summary.cpt.search

import com.ixlato.lib.chargecapture.api.IChargeCaptureClient
import com.ixlato.lib.chargecapture.ui.summary.cpt.shared.adapter.CptCodeSharedItem
import io.reactivex.Single

class CcCptSearchInteractor(private val client: IChargeCaptureClient)
    : CcCptSearchContract.Interactor {

    override fun search(billingId: String, searchWords: List<String>, limit: Int): Single<List<CptCodeSharedItem>> {
        // An empty word list yields an empty result without calling the client.
        if (searchWords.isEmpty()) {
            return Single.just(emptyList())
        }

        return client.searchCpt(billingId, searchWords, limit).map { it.map { cptCode -> CptCodeSharedItem(cptCode) } }
    }

}

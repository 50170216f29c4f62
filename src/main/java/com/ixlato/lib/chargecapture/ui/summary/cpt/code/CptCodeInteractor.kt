/*
 * Loads the CPT codes for one group and billing id from the charge-capture client and wraps each
 * one for display in the shared list.
 */
package com.ixlato.lib.chargecapture.ui.summary.cpt.code

import com.ixlato.lib.chargecapture.api.IChargeCaptureClient
import com.ixlato.lib.chargecapture.ui.summary.cpt.shared.CptCodeParams
import com.ixlato.lib.chargecapture.ui.summary.cpt.shared.adapter.CptCodeSharedItem

import io.reactivex.Single

class CptCodeInteractor(
    private val params: CptCodeParams,
    private val cptGroupId: String,
    private val client: IChargeCaptureClient
) : CptCodeContract.Interactor {

    override fun getCodes(): Single<List<CptCodeSharedItem>> {
        // Keeps the client's order; an empty response becomes an empty list, which the presenter
        // shows as the empty state.
        return client.getCptCodes(cptGroupId, params.billingId).map { listOfCodes ->
            listOfCodes.map { item -> CptCodeSharedItem(item) }
        }
    }
}

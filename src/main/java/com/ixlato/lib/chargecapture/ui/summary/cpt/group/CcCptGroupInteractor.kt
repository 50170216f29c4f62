/*
 * Fetches the CPT groups for a billing id by delegating directly to the charge capture client; no
 * scheduling is applied here.
 */
package com.ixlato.lib.chargecapture.ui.summary.cpt.group

import com.ixlato.lib.chargecapture.api.IChargeCaptureClient
import com.ixlato.lib.chargecapture.ui.summary.cpt.CcCptGroup
import io.reactivex.Single

class CcCptGroupInteractor(private val client: IChargeCaptureClient) : CcCptGroupContract.Interactor {

    override fun getGroups(billingId: String): Single<List<CcCptGroup>> {
        return client.getCptGroups(billingId)
    }
}

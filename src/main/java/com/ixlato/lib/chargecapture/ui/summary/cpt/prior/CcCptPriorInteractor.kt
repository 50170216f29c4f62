/*
 * Fetches prior CPT codes from the charge-capture client and wraps each one in a
 * CptCodeSharedItem, keeping the list order; errors from the client's Single pass through
 * unchanged.
 */
package com.ixlato.lib.chargecapture.ui.summary.cpt.prior

import com.ixlato.lib.chargecapture.api.IChargeCaptureClient
import com.ixlato.lib.chargecapture.ui.summary.cpt.shared.adapter.CptCodeSharedItem

import io.reactivex.Single

class CcCptPriorInteractor(private val client: IChargeCaptureClient) : CcCptPriorContract.Interactor {

    override fun getPriorCpts(
        patientId: String,
        admissionId: String,
        billingId: String,
        employeeId: String
    ): Single<List<CptCodeSharedItem>> {
        return client.getPriorCpts(patientId, admissionId, billingId, employeeId)
            .map { cptCodeList -> cptCodeList.map { cpt -> CptCodeSharedItem(cpt) } }
    }
}

/*
 * Implements the CPT flow interactor by passing one code to the charge capture client along with
 * the user type and the patient, admission and billing ids held in the params.
 */
package com.ixlato.lib.chargecapture.ui.summary.cpt

import com.ixlato.lib.chargecapture.api.IChargeCaptureClient

import io.reactivex.Single

class CptFlowInteractor(
    private val params: CcCptParams,
    private val client: IChargeCaptureClient
) : CptFlowContract.Interactor {
    override fun saveCptCode(cptCode: CcCptCode): Single<CcCptCode> =
        client.addCptCode(
            cptCode,
            params.ccUserType,
            params.patientId,
            params.admissionId,
            params.billingId,
            null,
            null
        )
}

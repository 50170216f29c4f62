/*
 * Turns the stored search params into a patient lookup through the charge capture client, one page
 * per call.
 */
package com.ixlato.lib.chargecapture.ui.patient.match

import com.ixlato.lib.chargecapture.api.IChargeCaptureClient
import com.ixlato.lib.chargecapture.ui.patient.CcPatientSearchParams
import com.ixlato.lib.chargecapture.ui.patient.match.adapter.CcMatchedPatient
import io.reactivex.Single

class CcMatchedPatientInteractor(
    private val params: CcPatientSearchParams,
    private val client: IChargeCaptureClient
) : CcMatchedPatientContract.Interactor {

    /**
     * Facility and provider group come from the user type; the nullable criteria and the page are
     * passed on unchanged.
     */
    override fun findPatients(page: Int): Single<List<CcMatchedPatient>> {
        return client.findPatient(
            params.ccUserType.selectedFacility.facilityId,
            params.ccUserType.providerGroupNameId,
            params.mrn,
            params.firstName,
            params.lastName,
            params.dobMillis,
            page
        )
    }
}

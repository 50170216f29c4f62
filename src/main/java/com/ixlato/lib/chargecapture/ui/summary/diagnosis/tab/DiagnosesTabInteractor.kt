/*
 * Fetches one page of diagnosis search results for a fixed tab type and set of DiagnosesParams
 * through the charge capture client.
 */
package com.ixlato.lib.chargecapture.ui.summary.diagnosis.tab

import com.ixlato.lib.chargecapture.api.IChargeCaptureClient
import com.ixlato.lib.chargecapture.ui.summary.diagnosis.CcDiagnosis
import com.ixlato.lib.chargecapture.ui.summary.diagnosis.DiagnosesParams
import com.ixlato.lib.chargecapture.ui.summary.diagnosis.DiagnosisType
import io.reactivex.Single

class DiagnosesTabInteractor(
        private val params: DiagnosesParams,
        private val type: DiagnosisType,
        private val client: IChargeCaptureClient) : DiagnosesTabContract.Interactor {

    override fun getDiagnosesSearch(page: Int, search: String): Single<List<CcDiagnosis>> {
        // An empty query returns an empty list at once without calling the client; any other query
        // passes the type, user type, department, billing id, query and page through.
        return if (search.isEmpty()) Single.just(listOf())
        else client.searchDiagnoses(type, params.ccUserType, params.departmentId, params.billingId, search, page)
    }
}

/*
 * Builds and sends the bulk-continue request. bulkContinuePatients combines the patient ids fixed
 * at construction with the date from the presenter, and bulkContinueEncounters packs them into a
 * JSON body for the service. For ids ["a","b"] and date 42, the body is
 * {"patient_ids":["a","b"],"encounter_date":42}. An empty id list still sends an empty array.
 */
package com.ixlato.lib.patientlist.ui.bulkcontinuing.confirm

import com.ixlato.lib.patientlist.api.DhPatientListClient
import com.ixlato.lib.patientlist.api.DhPatientListService
import com.ixlato.lib.patientlist.api.response.DhBulkCountinueResponse
import com.google.gson.JsonArray
import com.google.gson.JsonObject

import io.reactivex.Observable

class BulkConfirmInteractor(
        private val params: BulkConfirmParams,
        private val apiService: DhPatientListClient
) :
        BulkConfirmContract.Interactor {

    private fun bulkContinueEncounters(service: DhPatientListService, patientIds: List<String>, encounterDate: Long): Observable<DhBulkCountinueResponse> {
        val payload = JsonObject()

        val jsonArray = JsonArray()
        for (patient in patientIds) jsonArray.add(patient)

        payload.add("patient_ids", jsonArray)
        payload.addProperty("encounter_date", encounterDate)

        return service.bulkContinueEncounters(payload)
    }

    override fun bulkContinuePatients(encounterDate: Long): Observable<DhBulkCountinueResponse> {
        return bulkContinueEncounters(
                apiService,
                params.patientIds,
                encounterDate
        )
    }

}

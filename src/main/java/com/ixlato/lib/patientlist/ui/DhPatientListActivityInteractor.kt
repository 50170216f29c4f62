/*
 * Hands the service's locations observable straight to the presenter, adding no caching, mapping
 * or scheduling here.
 */
package com.ixlato.lib.patientlist.ui

import com.ixlato.lib.patientlist.api.DhPatientListService
import com.ixlato.lib.patientlist.api.response.DhLocationResponse
import io.reactivex.Observable

class DhPatientListActivityInteractor(
    private val apiService: DhPatientListService
) : DhPatientListActivityContract.Interactor {

    override fun getLocations(): Observable<DhLocationResponse> {
        return apiService.locations
    }
}

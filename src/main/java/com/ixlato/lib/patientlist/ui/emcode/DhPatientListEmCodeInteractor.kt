/*
 * Fetches em codes from the patient list service and maps each response to its emCodeView list.
 */
package com.ixlato.lib.patientlist.ui.emcode

import com.ixlato.lib.patientlist.api.DhPatientListService
import com.ixlato.lib.patientlist.ui.recycleritems.IDhPatientListItemInterface

import io.reactivex.Observable

class DhPatientListEmCodeInteractor(private val apiService: DhPatientListService) : DhPatientListEmCodeContract.Interactor {

    override fun getEmCode(): Observable<List<IDhPatientListItemInterface>> {
        // The emCodes stream emits responses, and each one is reduced to its list.
        return apiService.emCodes
                .map { it.emCodeView }
    }
}

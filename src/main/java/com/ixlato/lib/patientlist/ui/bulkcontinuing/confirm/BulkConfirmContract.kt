/*
 * Declares the MVP roles for confirming a bulk continue: the presenter takes submitted form
 * answers, the interactor sends the request for an encounter date, and the view reports success or
 * failed names.
 */
package com.ixlato.lib.patientlist.ui.bulkcontinuing.confirm

import com.ixlato.lib.forms.DhFormsImmutableMap
import com.ixlato.lib.mvp2.Mvp
import com.ixlato.lib.patientlist.api.response.DhBulkCountinueResponse

import io.reactivex.Observable

class BulkConfirmContract {

    interface View : Mvp.View {

        fun onBulkSuccess()
        fun onBulkError(patientNames: List<String>)

    }

    interface Interactor {

        fun bulkContinuePatients(encounterDate: Long): Observable<DhBulkCountinueResponse>

    }

    interface Presenter : Mvp.Presenter<View> {

        fun bulkContinuePatients(answers: DhFormsImmutableMap)

    }

}

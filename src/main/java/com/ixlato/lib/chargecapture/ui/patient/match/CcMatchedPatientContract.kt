/*
 * Defines the match screen's MVP pieces: the presenter fetches matches on request, the view
 * receives the found items or a no-match signal, and the interactor loads one page of patients.
 */
package com.ixlato.lib.chargecapture.ui.patient.match

import com.ixlato.lib.chargecapture.ui.patient.match.adapter.CcMatchedItem
import com.ixlato.lib.chargecapture.ui.patient.match.adapter.CcMatchedPatient
import com.ixlato.lib.mvp2.Mvp
import io.reactivex.Single

class CcMatchedPatientContract {
    interface Presenter: Mvp.Presenter<View> {

        fun getMatches()
    }

    interface View: Mvp.View {
        fun onMatchesFound(items: List<CcMatchedItem>)
        fun onNoMatchesFound()
    }

    interface Interactor {
        fun findPatients(page: Int): Single<List<CcMatchedPatient>>
    }
}

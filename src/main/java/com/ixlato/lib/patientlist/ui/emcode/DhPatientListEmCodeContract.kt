/*
 * Declares the EM code screen's MVP roles: the view receives code items and progress state, the
 * interactor supplies them as an Observable, and the presenter exposes one load request.
 */
package com.ixlato.lib.patientlist.ui.emcode

import com.ixlato.lib.mvp2.Mvp
import com.ixlato.lib.patientlist.ui.recycleritems.IDhPatientListItemInterface

import io.reactivex.Observable

class DhPatientListEmCodeContract {
    interface View : Mvp.View {
        fun setEmCodes(emCode: List<IDhPatientListItemInterface>)
        fun showProgressBar(show: Boolean)
    }

    interface Interactor {
        fun getEmCode(): Observable<List<IDhPatientListItemInterface>>
    }

    interface Presenter : Mvp.Presenter<DhPatientListEmCodeContract.View> {
        fun getEmCode()
    }
}

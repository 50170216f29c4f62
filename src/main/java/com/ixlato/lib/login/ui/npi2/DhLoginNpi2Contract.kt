/*
 * Groups the MVP interfaces for NPI checking: the presenter checks or removes a number, the
 * interactor answers with Observables, and the view gets a checked number or an invalid signal.
 */
package com.ixlato.lib.login.ui.npi2

import com.ixlato.lib.mvp2.Mvp
import io.reactivex.Observable

class DhLoginNpi2Contract {

    interface View : Mvp.View {

        fun onNpiNumberResult(npiNumber: String)
        fun onNpiNumberInvaild()
    }

    interface Presenter : Mvp.Presenter<View> {

        fun checkNpiNumber(npiNumber: String)
        fun removeNpiNumber()
    }

    interface Interactor {

        fun checkNpiNumber(npi: String): Observable<String>
        fun removeNpiNumber(): Observable<Boolean>
    }
}

/*
 * Declares the view, interactor and presenter roles for the messaging terms screen: the presenter
 * loads terms and sets a header and an HTML body on the view.
 */
package com.ixlato.lib.messaging.ui.compose.terms

import com.ixlato.lib.messaging.model.DhMessagePatientTerms
import com.ixlato.lib.mvp2.Mvp
import io.reactivex.Observable

internal class MessageTermsContract {

    internal interface View: Mvp.View {
        fun setHeader(subtitle: String)
        fun setBody(body: String)
    }

    internal interface Interactor {
        fun getTerms(): Observable<DhMessagePatientTerms>
    }

    internal interface Presenter: Mvp.Presenter<View> {
        fun getTerms()
    }

}

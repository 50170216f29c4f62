/*
 * Loads the messaging terms once and then serves them from memory. getTerms fetches from the
 * interactor only while no terms are held, and otherwise pushes the cached header and body
 * straight to the view. The terms are kept in the Bundle, so a restored presenter shows them
 * without a network call.
 */
package com.ixlato.lib.messaging.ui.compose.terms

import android.os.Bundle
import com.ixlato.lib.api2.error.DhApi2RxErrorHandler
import com.ixlato.lib.messaging.model.DhMessagePatientTerms
import com.ixlato.lib.mvp2.Mvp
import com.ixlato.lib.mvp2.presenter.rx2.BasePresenterRx2
import com.ixlato.lib.mvp2.presenter.rx2.OnErrorRx2
import com.ixlato.lib.rxscheduler.IObservableSchedulerRx2

internal class MessageTermsPresenter(
        private val interactor: MessageTermsContract.Interactor,
        scheduler: IObservableSchedulerRx2,
        errorHandler: Mvp.ErrorHandler)
    : BasePresenterRx2<MessageTermsContract.View>(scheduler, errorHandler),
        MessageTermsContract.Presenter {

    companion object {
        private const val OUT_STATE_TERMS = "out_state_terms"

        @JvmStatic
        fun newInstance(): MessageTermsContract.Presenter = MessageTermsPresenter(
                MessageTermsInteractor(),
                IObservableSchedulerRx2.subscribeIoObserveAndroidMain(),
                DhApi2RxErrorHandler()
        )
    }

    /**
     * Null until a fetch succeeds or restoreState finds saved terms.
     */
    private var terms: DhMessagePatientTerms? = null


    override fun getTerms() {
        // A cached copy skips both the request and the progress indicator.
        terms.let {
            if (it == null) {
                view.showProgress(true)
                val disposable = interactor.getTerms()
                        .compose(scheduler.schedule())
                        .subscribe({
                            terms = it
                            setTermsOnView()
                            view.showProgress(false)
                        }, OnErrorRx2(view, errorHandler))
                addDisposable(disposable)
            }
            else {
                setTermsOnView()
            }
        }
    }

    override fun restoreState(savedState: Bundle) {
        super.restoreState(savedState)
        // If nothing was saved this stays null, so the next getTerms fetches again.
        terms = savedState.getParcelable(OUT_STATE_TERMS)
    }

    override fun saveState(outState: Bundle) {
        super.saveState(outState)
        outState.putParcelable(OUT_STATE_TERMS, terms)
    }

    private fun setTermsOnView() {
        // A missing header or body becomes an empty string, and an empty body makes the controller
        // hide the web view and the agree button.
        view.setHeader(terms?.termsHeader ?: "")
        view.setBody(terms?.termsBody ?: "")
    }
}

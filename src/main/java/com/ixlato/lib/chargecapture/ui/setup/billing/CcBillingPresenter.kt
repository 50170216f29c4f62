/*
 * Keeps the setup user as its only state and updates it at each step: the billing list, then the
 * chosen billing, then the facilities. Each request is scheduled with scheduleSingle and added as
 * a disposable. Progress is shown on subscribe and hidden after either success or error. The user
 * is saved to and restored from a Bundle.
 */
package com.ixlato.lib.chargecapture.ui.setup.billing

import android.os.Bundle

import com.ixlato.lib.chargecapture.CcUserSetupType
import com.ixlato.lib.chargecapture.api.responses.BillingIdInfo
import com.ixlato.lib.mvp2.Mvp
import com.ixlato.lib.mvp2.presenter.rx2.BasePresenterRx2
import com.ixlato.lib.rxscheduler.IObservableSchedulerRx2

class CcBillingPresenter(
    private val interactor: CcBillingContract.Interactor,
    private var ccSetupUser: CcUserSetupType,
    schedulerRx2: IObservableSchedulerRx2,
    errorHandler: Mvp.ErrorHandler
) : BasePresenterRx2<CcBillingContract.View>(schedulerRx2, errorHandler),
    CcBillingContract.Presenter {
    companion object {
        private const val OUT_STATE_CC_SETUP_USER = "out_state_cc_setup_user"
    }

    /**
     * A load happens when forced or when the cached list is null or empty. For example, on first
     * attach allBilling is null, so it fetches. After a fetch of 5 items, a later non-forced call
     * reuses those 5 and shows no progress.
     */
    override fun getBillingIds(forceLoad: Boolean) {
        if (forceLoad || this.ccSetupUser.allBilling.isNullOrEmpty()) {
            addDisposable(
                interactor.getBillingIds()
                    .compose(scheduler.scheduleSingle())
                    .doOnSubscribe { view.showProgress(true) }
                    .subscribe(
                        { list ->
                            ccSetupUser = ccSetupUser.updateAllBilling(list)
                            // The user was updated first, so the list is already cached for later
                            // non-forced calls.
                            view.setBillingIds(list)
                            view.showProgress(false)
                        },
                        { error ->
                            view.displayError(errorHandler.onError(error))
                            view.showProgress(false)
                        }
                    )
            )
        } else {
            ccSetupUser.allBilling?.let { view.setBillingIds(it) }
        }
    }

    override fun onBillingSelected(billing: BillingIdInfo) {
        // The choice is stored before the request because the facility lookup takes the whole
        // user.
        ccSetupUser = ccSetupUser.updateSelectedBilling(billing)
        addDisposable(
            interactor.getFacilityForSelection(ccSetupUser)
                .compose(scheduler.scheduleSingle())
                .doOnSubscribe { view.showProgress(true) }
                .subscribe(
                    { list ->
                        ccSetupUser = ccSetupUser.updateAllFacilities(list, true)
                        view.showProgress(false)
                        // The view gets the user that now holds the chosen billing and its
                        // facilities.
                        view.onFacilitySelection(ccSetupUser)
                    },
                    { error ->
                        view.displayError(errorHandler.onError(error))
                        view.showProgress(false)
                    }
                )
        )
    }

    override fun restoreState(savedState: Bundle) {
        super.restoreState(savedState)
        // If the key is missing, the user given to the constructor is kept.
        val ccUser = savedState.getParcelable(OUT_STATE_CC_SETUP_USER) as CcUserSetupType?
        ccSetupUser = ccUser ?: ccSetupUser
    }

    override fun saveState(outState: Bundle) {
        super.saveState(outState)
        outState.putParcelable(OUT_STATE_CC_SETUP_USER, ccSetupUser)
    }
}

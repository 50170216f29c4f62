/*
 * Runs the setup check for the view. It asks the interactor for the next step from the current
 * ccUserSetupType, then replaces that field with the setup type carried by the result, so a later
 * call starts from the updated state. The field is kept across recreation through saveState and
 * restoreState.
 */
package com.ixlato.lib.chargecapture.ui.setup

import android.os.Bundle
import com.ixlato.lib.chargecapture.CcUserSetupType
import com.ixlato.lib.mvp2.Mvp
import com.ixlato.lib.mvp2.presenter.rx2.BasePresenterRx2
import com.ixlato.lib.rxscheduler.IObservableSchedulerRx2

class CcSetupPresenter(private val interactor: CcSetupContact.Interactor,
                       private var ccUserSetupType: CcUserSetupType,
                       schedulerRx2: IObservableSchedulerRx2, errorHandler: Mvp.ErrorHandler)
    : BasePresenterRx2<CcSetupContact.View>(schedulerRx2, errorHandler),
        CcSetupContact.Presenter {

    companion object {
        private const val OUT_STATE_SETUP_USER = "out_state_setup_user"
    }

    override fun getSetupState() {
        view.showProgress(true)
        // Registered with addDisposable so the base presenter can dispose of it; progress is
        // hidden on both success and error.
        addDisposable(interactor.getSetupState(ccUserSetupType)
                .compose(scheduler.scheduleSingle())
                .subscribe({
                    // Census holds a CcUserType, so its setup type is rebuilt with
                    // toSettingsSetupType; CheckSetup resets to NEW.
                    ccUserSetupType = when (it) {
                        is CcSetup.Provider -> it.ccUserSetup
                        is CcSetup.Billing -> it.ccUserSetup
                        is CcSetup.Facility -> it.ccUserSetup
                        is CcSetup.Census -> it.ccUser.toSettingsSetupType()
                        is CcSetup.CheckSetup -> CcUserSetupType.NEW
                    }
                    view.setSetupState(it)
                    view.showProgress(false)
                }, {
                    view.displayError(errorHandler.onError(it))
                    view.showProgress(false)
                })
        )
    }

    override fun restoreState(savedState: Bundle) {
        super.restoreState(savedState)
        // Without a saved value, the constructor-injected one is kept.
        ccUserSetupType = savedState.getParcelable(OUT_STATE_SETUP_USER) ?: ccUserSetupType
    }

    override fun saveState(outState: Bundle) {
        super.saveState(outState)
        outState.putParcelable(OUT_STATE_SETUP_USER, ccUserSetupType)
    }
}

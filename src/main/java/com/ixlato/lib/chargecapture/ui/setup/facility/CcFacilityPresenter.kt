/*
 * Keeps the current CcUserSetupType as the presenter's only state, replaces it with a new value
 * after each load, toggle or selection, and pushes that value to the view. Loads and toggles run
 * through the interactor on the injected schedulers. Each shows progress on subscribe and clears
 * it on both success and error, and their disposables are handed to the base presenter. The setup
 * user is also written to and read back from the saved-state bundle.
 */
package com.ixlato.lib.chargecapture.ui.setup.facility

import android.os.Bundle

import com.ixlato.lib.chargecapture.CcUserSetupType
import com.ixlato.lib.chargecapture.api.responses.FacilityInfo
import com.ixlato.lib.mvp2.Mvp
import com.ixlato.lib.mvp2.presenter.rx2.BasePresenterRx2
import com.ixlato.lib.rxscheduler.IObservableSchedulerRx2

class CcFacilityPresenter(private val interactor: CcFacilityContract.Interactor,
                          private var ccSetupUser: CcUserSetupType,
                          schedulerRx2: IObservableSchedulerRx2,
                          errorHandler: Mvp.ErrorHandler) :
        BasePresenterRx2<CcFacilityContract.View>(schedulerRx2, errorHandler),
        CcFacilityContract.Presenter {

    override fun getFacilities(forceLoad: Boolean) {

        // No reason to hit a job if we already have facilities, and were not told to force it.
        ccSetupUser.allFacilities?.let {

            // Cached data is reused only when a non-empty list exists and forceLoad is false. A
            // null or empty list, or a swipe refresh passing true, goes to the interactor.
            if (!forceLoad && it.isNotEmpty()) {
                view.setFacilities(ccSetupUser)
                return
            }
        }

        val disposable = this.interactor.getFacilities(ccSetupUser)
                .compose(scheduler.scheduleSingle())
                .doOnSubscribe { view.showProgress(true) }
                .subscribe({
                    ccSetupUser = ccSetupUser.updateAllFacilities(it)

                    view.setFacilities(ccSetupUser)
                    view.showProgress(false)
                }, {
                    view.displayError(errorHandler.onError(it))
                    view.showProgress(false)
                })

        addDisposable(disposable)
    }

    override fun onFacilitySelected(facility: FacilityInfo) {
        // updateSelectedFacility returns the value that replaces the stored user, so both the view
        // and later saveState calls see the selection.
        ccSetupUser = ccSetupUser.updateSelectedFacility(facility)
        view.callActivityOnFacilitySelected(ccSetupUser)
    }

    override fun restoreState(savedState: Bundle) {
        super.restoreState(savedState)

        // Falls back to the constructor value when the bundle holds no saved user.
        ccSetupUser = savedState.getParcelable(OUT_STATE_CC_USER) ?: ccSetupUser
    }

    override fun saveState(outState: Bundle) {
        super.saveState(outState)
        outState.putParcelable(OUT_STATE_CC_USER, ccSetupUser)
    }

    override fun toggleFacility(facility: FacilityInfo) {

        val disposable = this.interactor.toggleFacility(ccSetupUser, facility)
                .compose(scheduler.scheduleSingle())
                .doOnSubscribe { view.showProgress(true) }
                .subscribe({
                    ccSetupUser = ccSetupUser.updateAllFacilities(it)

                    view.setFacilities(ccSetupUser)
                    view.showProgress(false)
                }, {
                    view.displayError(errorHandler.onError(it))

                    // Reverse the toggle on the ui
                    val facilityList = unToggleFacility(facility, ccSetupUser.allFacilities!!)
                    ccSetupUser = ccSetupUser.updateAllFacilities(facilityList)

                    view.setFacilities(ccSetupUser)

                    view.showProgress(false)
                })

        addDisposable(disposable)
    }

    /**
     * Returns listToRestore with the failed facility's favorite flag flipped back.
     */
    private fun unToggleFacility(facilityThatFailed: FacilityInfo,
                                 listToRestore: List<FacilityInfo>): List<FacilityInfo> {

        return listToRestore.map {
            // For example, with ids 1 and 2 and a failed facility of id 2, entry 2's favoriteFlag
            // is inverted and entry 1 is returned unchanged. Matching is by facilityId only, so
            // the failed object's own flag is ignored.
            if (it.facilityId == facilityThatFailed.facilityId) it.copy(favoriteFlag = !it.favoriteFlag) else it
        }
    }

    companion object {

        private const val OUT_STATE_CC_USER = "out_state_cc_user"
    }
}

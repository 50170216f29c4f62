/*
 * Loads the profile view model for one patient through the interactor and either shows its items
 * or reports the patient complete. It also deletes bills and restores the patient, and each
 * request is an Rx call whose disposable is handed to the base presenter. The current params, the
 * loaded view model and the was-active flag are saved and restored through the Bundle. If params
 * are replaced while no view is attached, the reload waits until the next getItems.
 */
package com.ixlato.lib.chargecapture.ui.profile

import android.os.Bundle
import com.ixlato.lib.chargecapture.CcEvents
import com.ixlato.lib.chargecapture.ui.profile.adapter.ProfileInfoHeaderModel
import com.ixlato.lib.mvp2.Mvp
import com.ixlato.lib.mvp2.presenter.rx2.BasePresenterRx2
import com.ixlato.lib.rx2.bus.Rx2Bus
import com.ixlato.lib.rxscheduler.IObservableSchedulerRx2

internal class CcProfilePresenter
constructor(private val interactor: CcProfileContract.Interactor,
            params: CcProfileParams,
            schedulerRx2: IObservableSchedulerRx2,
            errorHandler: Mvp.ErrorHandler
) : BasePresenterRx2<CcProfileContract.View>(schedulerRx2, errorHandler), CcProfileContract.Presenter {

    private var viewModel: CcProfileContract.ViewModel? = null
    // It starts from params.isActive and becomes true after a successful restore.
    private var userWasActive: Boolean
    private var isAttached: Boolean = false
    // It is set when params change with no view attached, so the next getItems reloads even though
    // a view model is cached.
    private var paramsUpdated: Boolean = false
    private var params : CcProfileParams

    init {
        this.params = params
        userWasActive = this.params.isActive
    }

    private fun setItemsToViewOrComplete() {

        // Nothing happens until a view model has loaded.
        val viewModel = viewModel ?: return
        // onPatientCompleted fires only for a patient that was active; a complete patient that was
        // inactive still gets its items shown.
        if (userWasActive && viewModel.patientIsComplete)
            view.onPatientCompleted()
        else
            view.setItems(viewModel.viewItems)
    }

    override fun deleteBill(billId: String) {
        view.showProgress(true)

        // Both outcomes report back with the same billId and clear the progress; the error itself
        // is never passed to errorHandler.
        val disposable = interactor.deleteBill(params, billId)
            .compose(scheduler.scheduleCompletable())
            .subscribe( {
                            view.onDeleteResult(true, billId)
                            view.showProgress(false)
                        },
                        {
                            view.onDeleteResult(false, billId)
                            view.showProgress(false)
                        })
        addDisposable(disposable)
    }

    override fun detachView() {
        super.detachView()
        isAttached = false
    }

    override fun getItems(forceLoad: Boolean) {
        // It reloads when nothing is cached, when forced, or after params changed while detached;
        // otherwise it reuses the cached view model.
        if (viewModel == null || forceLoad || paramsUpdated) {
            paramsUpdated = false
            if (viewModel == null) {
                // On the first load only, a header with the patient name appears before the
                // request finishes.
                view.setItems(listOf(ProfileInfoHeaderModel(params.patientName)))
            }
            view.showProgress(true)
            val disposable = interactor.getViewModel(params)
                .compose(scheduler.scheduleSingle())
                .subscribe( { viewModel ->
                                this.viewModel = viewModel
                                setItemsToViewOrComplete()
                                view.showProgress(false)
                                // Every successful load posts the profile's patientId and last
                                // department on the bus.
                                Rx2Bus.getInstance().post(CcEvents.CcProfileUpdateEvent(viewModel.profile.patientId, viewModel.lastDept))
                            },
                            { error ->
                                view.displayError(errorHandler.onError(error))
                                view.showProgress(false)
                            })
            addDisposable(disposable)
        } else {
            setItemsToViewOrComplete()
        }
    }

    override fun restorePatient() {
        viewModel?.let { viewModel ->
            view.showProgressFullScreen(true)
            // Restoring needs a loaded view model because the interactor takes its profile;
            // without one the call only logs.
            val disposable = interactor.restorePatient(params, viewModel.profile)
                .compose(scheduler.scheduleCompletable())
                .subscribe( {
                    // This way a later complete view model triggers onPatientCompleted instead of
                    // showing items.
                    userWasActive = true
                    view.onPatientRestored()
                    view.showProgressFullScreen(false)
                },
                { throwable ->
                    view.displayError(errorHandler.onError(throwable))
                    view.showProgressFullScreen(false)
                })
            addDisposable(disposable)
        } ?: run {
            timber.log.Timber.d("Error restoring the patient. The viewmodel is null")
        }
    }

    override fun restoreState(savedState: Bundle) {
        super.restoreState(savedState)

        viewModel = savedState.getParcelable(OUT_STATE_VIEW_MODEL)
        userWasActive = savedState.getBoolean(OUT_STATE_USER_WAS_ACTIVE)
        // If no params were saved, the constructor params are kept; viewModel can come back null.
        params = savedState.getParcelable(OUT_STATE_CURRENT_PARAMS) ?: params
    }

    override fun saveState(outState: Bundle) {
        super.saveState(outState)
        outState.apply {
            putParcelable(OUT_STATE_VIEW_MODEL, viewModel)
            putBoolean(OUT_STATE_USER_WAS_ACTIVE, userWasActive)
            putParcelable(OUT_STATE_CURRENT_PARAMS, params)
        }
    }

    override fun updateParamsAndGetItems(params: CcProfileParams) {
        this.params = params
        // While attached it reloads at once; otherwise paramsUpdated defers the reload to the next
        // getItems.
        if (isAttached) {
            getItems(true)
        } else {
            paramsUpdated = true
        }
    }

    override fun attachView(view: CcProfileContract.View) {
        super.attachView(view)
        isAttached = true
    }

    companion object {

        /**
         * These are the Bundle keys shared by saveState and restoreState.
         */
        private const val OUT_STATE_VIEW_MODEL = "out_state_view_model"
        private const val OUT_STATE_USER_WAS_ACTIVE = "out_state_user_was_active"
        private const val OUT_STATE_CURRENT_PARAMS = "out_state_current_params"
    }
}

/*
 * Presenter that lets the user pick one prior CPT code. It loads the codes through the interactor
 * on the injected scheduler, keeps the list and a single selection, and pushes both to the view
 * through updateUi. The save actions forward the selected code's cptItem to the view. Only the
 * selection is kept in the Bundle, and a restored selection reaches the view only at the next
 * updateUi, such as after getPriorCpts succeeds.
 */
package com.ixlato.lib.chargecapture.ui.summary.cpt.prior

import android.os.Bundle
import com.ixlato.lib.chargecapture.ui.summary.cpt.shared.CptCodeParams
import com.ixlato.lib.chargecapture.ui.summary.cpt.shared.CptCodeUtils
import com.ixlato.lib.chargecapture.ui.summary.cpt.shared.adapter.CptCodeSharedItem
import com.ixlato.lib.mvp2.Mvp
import com.ixlato.lib.mvp2.presenter.rx2.BasePresenterRx2
import com.ixlato.lib.rxscheduler.IObservableSchedulerRx2

class CcCptPriorPresenter(
    private val interactor: CcCptPriorContract.Interactor,
    private val params: CptCodeParams,
    schedulerRx2: IObservableSchedulerRx2,
    errorHandler: Mvp.ErrorHandler
) : BasePresenterRx2<CcCptPriorContract.View>(schedulerRx2, errorHandler), CcCptPriorContract.Presenter {

    /**
     * Holds the result of the last successful load. It stays empty until then and is left
     * unchanged when a load fails.
     */
    private var priorCpts: List<CptCodeSharedItem> = emptyList()
    /**
     * Null means nothing is selected, which hides the next buttons.
     */
    private var selectedPriorCpt: CptCodeSharedItem? = null

    override fun getPriorCpts() {
        view.showProgress(true)
        addDisposable(
            interactor.getPriorCpts(params.patientId, params.admissionId, params.billingId, params.employeeId)
                .compose(scheduler.scheduleSingle())
                .subscribe(
                    {
                        priorCpts = it
                        updateUi()
                        view.showProgress(false)
                    },
                    {
                        // Both the success path and the error path turn progress off.
                        view.displayError(errorHandler.onError(it))
                        view.showProgress(false)
                    }
                )
        )
    }

    private fun updateUi() {
        view.setPriorCpt(priorCpts, selectedPriorCpt)
        view.showNextButtons(selectedPriorCpt != null)
    }

    override fun onCptSelection(selection: CptCodeSharedItem?) {
        // A code with modifiers never becomes the selection here; it is handed to the view
        // instead.
        if (selection != null && CptCodeUtils.cptHasModifiers(selection.cptItem, params)) {
            view.onCptWithModifierClicked(selection)
        } else {
            // Choosing the current selection again toggles it off. Passing null always leaves the
            // selection null.
            if (selectedPriorCpt == selection) {
                // selection cleared (unchecked)
                selectedPriorCpt = null
                updateUi()
            } else {
                selectedPriorCpt = selection
                updateUi()
            }
        }
    }

    override fun onSaveAndAddAnotherClicked() {
        // Does nothing when no code is selected.
        selectedPriorCpt?.let {
            view.onSaveAndAddAnotherClicked(it.cptItem)
        }
    }

    override fun onSaveAndAddDiagnosesClicked() {
        selectedPriorCpt?.let {
            view.onSaveAndAddDiagnosesClicked(it.cptItem)
        }
    }

    override fun saveState(outState: Bundle) {
        super.saveState(outState)
        outState.putParcelable(OUT_STATE_SELECTED, selectedPriorCpt)
    }

    override fun restoreState(savedState: Bundle) {
        super.restoreState(savedState)
        // Yields null when the key is absent.
        selectedPriorCpt = savedState.getParcelable(OUT_STATE_SELECTED)
    }

    companion object {
        private const val OUT_STATE_SELECTED = "out_state_selected"
    }
}

/*
 * Saves CPT codes through the interactor and keeps a running, ordered, duplicate-free set of the
 * codes saved so far, seeded from the params. It also remembers the latest supervising physician
 * and level. Each save shows progress and runs on the scheduler. On success it records
 * supervision, adds the returned code and tells the view which step comes next. The set and the
 * supervision pair survive recreation through saveState and restoreState.
 */
package com.ixlato.lib.chargecapture.ui.summary.cpt

import android.os.Bundle

import com.ixlato.lib.chargecapture.ui.selection.CcSelection
import com.ixlato.lib.mvp2.Mvp
import com.ixlato.lib.mvp2.presenter.rx2.BasePresenterRx2
import com.ixlato.lib.rxscheduler.IObservableSchedulerRx2

internal class CptFlowPresenter(private val params: CcCptParams,
                                schedulerRx2: IObservableSchedulerRx2,
                                errorHandler: Mvp.ErrorHandler,
                                private val interactor: CptFlowContract.Interactor)
    : BasePresenterRx2<CptFlowContract.View>(schedulerRx2, errorHandler), CptFlowContract.Presenter {

    /**
     * LinkedHashSet keeps insertion order and stores equal codes once, so saving the same code
     * twice leaves a single entry.
     */
    private var selectedCodes = getDefaultSelectedCodes()

    override var lastSupervisingPhysician: CcSelection? = null
    override var lastSupervisingLevel: CcCptSupervisingLevel? = null

    private fun getDefaultSelectedCodes() = LinkedHashSet<CcCptCode>().apply { addAll(params.selectedCcCptCodes) }

    private fun updateSupervision(cptCode: CcCptCode) {
        val supervisingLevel = cptCode.supervisingLevel
        val supervisingPhysician = cptCode.supervisingPhysician
        // Both fields are overwritten only when both are present, so a code lacking either one
        // leaves the earlier physician and level paired together.
        if (supervisingLevel != null && supervisingPhysician != null) {
            lastSupervisingPhysician = supervisingPhysician
            lastSupervisingLevel = supervisingLevel
        }
    }

    /**
     * Returns a copy, so callers cannot change the presenter's set.
     */
    override fun getCptCodes() = selectedCodes.toList()

    override fun onSaveAndAddAnotherClicked(cptCode: CcCptCode) {
        view.showProgress(true)
        addDisposable(interactor.saveCptCode(cptCode)
                .compose(scheduler.scheduleSingle())
                .subscribe({
                    // The code emitted by the interactor, not the argument, is what gets recorded
                    // and stored.
                    updateSupervision(it)
                    selectedCodes.add(it)
                    view.onCptCodesSaved(selectedCodes.toList())
                    view.showProgress(false)
                }, {
                    // On failure the set and the supervision pair stay unchanged, and only the
                    // progress indicator is cleared.
                    view.displayError(errorHandler.onError(it))
                    view.showProgress(false)
                }))
    }


    override fun onSaveAndAddDiagnosesClicked(cptCode: CcCptCode) {
        view.showProgress(true)

        addDisposable(interactor.saveCptCode(cptCode)
                .compose(scheduler.scheduleSingle())
                .subscribe({
                    updateSupervision(it)
                    selectedCodes.add(it)
                    // Same save path as above, but the view is sent on to diagnosis selection.
                    view.onCptCodesSavedAndSelectDiagnosis(selectedCodes.toList())
                    view.showProgress(false)
                }, {
                    view.displayError(errorHandler.onError(it))
                    view.showProgress(false)
                }))
    }

    override fun restoreState(savedState: Bundle) {
        super.restoreState(savedState)

        // Clearing first makes the restore replace the set rather than merge into it. A missing
        // list falls back to the codes from the params.
        selectedCodes.clear()
        selectedCodes.addAll(savedState.getParcelableArrayList(OUT_SELECTED_CPTS) ?: getDefaultSelectedCodes())

        lastSupervisingLevel = savedState.getParcelable(OUT_LAST_SUPERVISING_LEVEL)
        lastSupervisingPhysician = savedState.getParcelable(OUT_LAST_SUPERVISING_PHYSICIAN)
    }

    override fun saveState(outState: Bundle) {
        super.saveState(outState)

        // The set is copied into an ArrayList for the Bundle. Restoring refills the set in the
        // saved order.
        outState.putParcelableArrayList(OUT_SELECTED_CPTS, ArrayList(selectedCodes))
        outState.putParcelable(OUT_LAST_SUPERVISING_LEVEL, lastSupervisingLevel)
        outState.putParcelable(OUT_LAST_SUPERVISING_PHYSICIAN, lastSupervisingPhysician)
    }

    companion object {
        private const val OUT_SELECTED_CPTS = "out_selected_cpts"
        private const val OUT_LAST_SUPERVISING_PHYSICIAN = "out_last_supervising_physician"
        private const val OUT_LAST_SUPERVISING_LEVEL = "out_last_supervising_level"
    }
}

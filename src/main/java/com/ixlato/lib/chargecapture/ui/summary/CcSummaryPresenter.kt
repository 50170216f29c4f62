/*
 * Presenter for a charge-capture bill summary screen. It keeps one CcSummaryViewModel, applies
 * user edits to it, redraws the view through updateUi and persists changes through Rx Single calls
 * on the interactor. Diagnosis and CPT edits change the model's cptCodeData first and then call
 * the server; if the call fails, a snapshot of the list is restored and the error is shown. Saves
 * and submits go through submitBill, where a SubmitType chooses the progress display and the view
 * callbacks that follow a successful save. The model, the initial state and the last-bill flag
 * survive recreation through saveState and restoreState.
 */
package com.ixlato.lib.chargecapture.ui.summary

import android.os.Bundle
import com.ixlato.lib.chargecapture.CcDateTimeUtils
import com.ixlato.lib.chargecapture.ui.selection.CcSelection
import com.ixlato.lib.chargecapture.ui.summary.cpt.CcCptCode
import com.ixlato.lib.chargecapture.ui.summary.cpt.CcCptParams
import com.ixlato.lib.chargecapture.ui.summary.diagnosis.CcDiagnosis
import com.ixlato.lib.chargecapture.ui.summary.diagnosis.DiagnosesParams
import com.ixlato.lib.chargecapture.ui.summary.form.recycler.SummaryFormCptDiagnosesItem
import com.ixlato.lib.mvp2.Mvp
import com.ixlato.lib.mvp2.presenter.rx2.BasePresenterRx2
import com.ixlato.lib.rxscheduler.IObservableSchedulerRx2

/**
 * The params are passed unchanged into CcCptParams and DiagnosesParams when the screen opens CPT
 * or diagnosis selection.
 */
class CcSummaryPresenter(
    private val interactor: CcSummaryContract.Interactor,
    private val params: CcSummaryParams,
    schedulerRx2: IObservableSchedulerRx2,
    errorHandler: Mvp.ErrorHandler
) : BasePresenterRx2<CcSummaryContract.View>(
    schedulerRx2,
    errorHandler
), CcSummaryContract.Presenter {

    /**
     * This is null until getCurrentSummary loads it. Update methods change it in place, while
     * server results replace it with the returned instance.
     */
    internal var viewModel: CcSummaryViewModel? = null
        private set

    /**
     * Set by updateLastBillingDate when the user changes the last-billing flag. If the next
     * submitBill fails, that flag is cleared on the model and this is reset to false.
     */
    private var lastBillDateListener: Boolean = false

    /**
     * State of the summary as it was first loaded. Later reloads keep it; only billWasDeleted
     * clears it. updateUi uses it to choose the submitted display.
     */
    private var initialState: CcSummaryContract.State? = null

    companion object {
        private const val OUT_STATE_SUMMARY = "out_state_summary"
        private const val OUT_INITIAL_STATE = "out_initial_state"
        private const val OUT_LAST_BILL_LISTENER = "out_last_bill_listener"
    }

    /**
     * The state is stored as an enum ordinal, so the constant order of CcSummaryContract.State
     * must not change between save and restore. saveState always writes an ordinal, so
     * initialState is non-null after a restore, and a later getCurrentSummary will not overwrite
     * it.
     */
    override fun restoreState(savedState: Bundle) {
        super.restoreState(savedState)
        viewModel = savedState.getParcelable(OUT_STATE_SUMMARY)
        // If the key is missing, the EDITABLE ordinal is used.
        val stateIndex = savedState.getInt(OUT_INITIAL_STATE, CcSummaryContract.State.EDITABLE.ordinal)
        initialState = CcSummaryContract.State.values()[stateIndex]
        lastBillDateListener = savedState.getBoolean(OUT_LAST_BILL_LISTENER)
    }

    override fun saveState(outState: Bundle) {
        super.saveState(outState)
        outState.putParcelable(OUT_STATE_SUMMARY, viewModel)
        // A null initialState is stored as EDITABLE.
        outState.putInt(OUT_INITIAL_STATE, (initialState ?: CcSummaryContract.State.EDITABLE).ordinal)
        outState.putBoolean(OUT_LAST_BILL_LISTENER, lastBillDateListener)
    }

    /**
     * The next three updates, and updatePatientBillingId, only refresh the UI; none of them calls
     * saveBillIfNeeded.
     */
    override fun updatePatientName(patientName: String) {
        viewModel?.patientName = patientName
        updateUi()
    }

    override fun updatePatientFirstBillingDate(firstBillDateMillis: Long) {
        // This replaces the model with a copy that has the new firstBillDate, instead of changing
        // the current object.
        viewModel = viewModel?.copy(firstBillDate = firstBillDateMillis)
        updateUi()
    }

    /**
     * Stores the raw millis. updateDateOfService instead rounds to the start of the day and may
     * save.
     */
    override fun updatePatientDateOfService(dateOfServiceMillis: Long) {
        viewModel?.updateDateOfServiceMillis(dateOfServiceMillis)
        updateUi()
    }

    override fun updatePatientBillingId(billingId: String) {
        viewModel?.billId = billingId
        updateUi()
    }

    /**
     * A remembered department is applied only while the bill has no id yet. It goes through
     * updateBillingDepartment, so it can also trigger a save.
     */
    override fun updateLastBillingDepartment(billingDepartment: CcSelection?) {
        viewModel?.apply {
            if (billId.isEmpty()) {
                this@CcSummaryPresenter.updateBillingDepartment(billingDepartment)
            }
        }
    }

    override fun updateDateOfService(dateOfServiceMillis: Long?) {
        // Normalised to the beginning of the day before it reaches the model.
        val dateOfServiceBeginningOfDay = CcDateTimeUtils.epochMillisToBeginningOfDayMillisOrNull(dateOfServiceMillis)
        viewModel?.updateDateOfServiceMillis(dateOfServiceBeginningOfDay)
        // With false, this saves only if the model asks for it, and otherwise just redraws.
        saveBillIfNeeded(false)
    }

    override fun updateNoBilling(noBilling: Boolean) {
        viewModel?.updateNoBillingFlag(noBilling)
        saveBillIfNeeded(false)
    }

    override fun updateBillingDepartment(billingDepartment: CcSelection?) {
        viewModel?.updateBillingDepartment(billingDepartment)
        saveBillIfNeeded(false)
    }

    /**
     * Records the user's choice so that a failed save in submitBill can undo it. Then it updates
     * the model, redraws and saves if needed.
     */
    override fun updateLastBillingDate(lastBillingDate: Boolean) {
        viewModel?.apply {
            lastBillDateListener = lastBillingDate
            updateLastBillingFlag(lastBillingDate)
            updateUi()
            saveBillIfNeeded(false)
        }
    }

    /**
     * Passes the flag to the model and redraws, without saving.
     */
    override fun onPossibleLastBillFlagChange(lastBillFlagSet: Boolean) {
        viewModel?.apply {
            onPossiblePatientLastBillFlagChange(lastBillFlagSet)
        }
        updateUi()
    }

    override fun updateBillingMessage(billingMessage: String) {
        viewModel?.updateBillingMessage(billingMessage)
        updateUi()
    }

    /**
     * Snapshots the list before changing the rank so a failed server call can roll it back. first
     * throws if parentCpt has no entry in cptCodeData.
     */
    override fun updateDiagnosisRank(parentCpt: CcCptCode, diagnosis: CcDiagnosis, newRank: Int) {
        viewModel?.apply {
            val cptList = cptCodeData
            val copyOfDataList = copyDataList()
            val formData = cptList.first { it.cpt == parentCpt }
            formData.updateDiagnosisRank(diagnosis, newRank)
            updateUi()
            view.showProgressFullscreen(true)

            // The rank is changed locally first and rolled back if the server call fails
            addDisposable(
                interactor.rankDiagnoses(this, parentCpt, formData.getDiagnoses())
                    .compose(scheduler.scheduleSingle())
                    .subscribe({
                        // The result replaces the model and is redrawn only when it is not equal
                        // to the model that was sent. Otherwise the local edit stands.
                        if (it != this) {
                            viewModel = it
                            updateUi()
                        }
                        view.showProgressFullscreen(false)
                    }, {
                        // The rollback writes to the model the edit was made on, which this apply
                        // block captured.
                        cptCodeData = copyOfDataList
                        updateUi()
                        view.displayError(errorHandler.onError(it))
                        view.showProgressFullscreen(false)
                    }))
        }
    }

    /**
     * Nothing is changed locally before the call. Each diagnosis gets the rank carried by its
     * item, and the rebuilt list is sent to the interactor.
     */
    override fun moveDiagnosis(parentCpt: CcCptCode, newDxList: List<SummaryFormCptDiagnosesItem>) {
        viewModel?.apply {
            val cptList = cptCodeData
            val diagnosisList = newDxList.map {
                it.diagnosis.setRank(it.dxRank)
            }
            view.showProgressFullscreen(true)
            addDisposable(
                interactor.rankDiagnoses(this, parentCpt, diagnosisList)
                    .compose(scheduler.scheduleSingle())
                    .subscribe({
                        if (it != this) {
                            viewModel = it
                            updateUi()
                        }
                        view.showProgressFullscreen(false)
                    }, {
                        // On failure, cptCodeData is set back to the list reference read before
                        // the call.
                        cptCodeData = cptList
                        updateUi()
                        view.displayError(errorHandler.onError(it))
                        view.showProgressFullscreen(false)
                    }))
        }
    }

    /**
     * Sends the model with parentCpt to the interactor. On success it always replaces the model
     * and uses the regular progress indicator, not the fullscreen one.
     */
    override fun copyDiagnosesRankings(parentCpt: CcCptCode) {
        viewModel?.apply {
            view.showProgress(true)
            addDisposable(
                interactor.copyDiagnosis(parentCpt, this)
                    .compose(scheduler.scheduleSingle())
                    .subscribe({
                        viewModel = it
                        updateUi()
                        view.showProgress(false)
                    }, {
                        view.displayError(errorHandler.onError(it))
                        view.showProgress(false)
                    })
            )
        }
    }

    /**
     * Removes the diagnosis from every CPT entry locally, then asks the server to delete it.
     * copyDataList supplies the rollback snapshot.
     */
    override fun deleteDiagnosis(diagnosis: CcDiagnosis) {
        viewModel?.run {
            val cptList = cptCodeData
            val copyOfDataList = copyDataList()

            cptList.forEach {
                it.removeDiagnosis(diagnosis)
            }
            updateUi()
            view.showProgressFullscreen(true)

            addDisposable(interactor.deleteDiagnosis(diagnosis, this)
                .compose(scheduler.scheduleSingle())
                .subscribe({
                    if (it != this) {
                        viewModel = it
                        updateUi()
                    }
                    view.showProgressFullscreen(false)
                }, {
                    cptCodeData = copyOfDataList
                    updateUi()
                    view.displayError(errorHandler.onError(it))
                    view.showProgressFullscreen(false)
                }))
        }
    }

    /**
     * Works on a mutable copy of cptCodeData, and a second copy is kept for rollback.
     */
    override fun deleteCpt(cpt: CcCptCode) {
        viewModel?.run {
            val cptList = cptCodeData.toMutableList()
            val copyOfDataList = cptList.toMutableList()

            // The cpt is removed together with its add-ons
            val cptsToDelete = mutableListOf(cpt)
            // Example: deleting CPT A with add-ons B and C removes every entry whose cpt equals A,
            // B or C.
            cptsToDelete.addAll(cpt.addOns)

            cptsToDelete.forEach { cptToDelete ->
                cptList.filter { it.cpt == cptToDelete }.let {
                    it.forEach {
                        cptList.remove(it)
                    }
                }
            }

            cptCodeData = cptList
            updateUi()
            view.showProgressFullscreen(true)
            addDisposable(interactor.deleteCpt(cpt, this)
                .compose(scheduler.scheduleSingle())
                .subscribe({
                    if (it != this) {
                        viewModel = it
                    }
                    view.showProgressFullscreen(false)
                }, {
                    // The rollback targets whatever model is current when the failure arrives, not
                    // the captured one.
                    viewModel?.cptCodeData = copyOfDataList
                    updateUi()
                    view.displayError(errorHandler.onError(it))
                    view.showProgressFullscreen(false)
                }))
        }
    }

    /**
     * Does nothing when no view is attached or no model exists. A save runs when the model reports
     * changes. Otherwise the screen finishes if requested, or else it just redraws.
     */
    override fun saveBillIfNeeded(shouldFinishAfter: Boolean) {
        nullableView?.let { currentView ->
            viewModel?.apply {
                if (getShouldSaveAfterViewModelChange()) {
                    submitBill(SubmitType.Save(currentView, shouldFinishAfter), this)
                } else if (shouldFinishAfter) {
                    currentView.onScreenFinished()
                } else {
                    updateUi()
                }
            }
        }
    }

    /**
     * The server is asked only when no model exists or a reload is forced. The current model,
     * possibly null, is passed to the interactor.
     */
    override fun getCurrentSummary(forceLoad: Boolean) {
        if (viewModel == null || forceLoad) {
            view.showProgress(true)
            addDisposable(
                interactor.getCurrentSummary(viewModel)
                    .compose(scheduler.scheduleSingle())
                    .subscribe({
                        // Only the first load records the initial state. Later reloads keep it, so
                        // the submitted display does not change mid-session.
                        if (initialState == null) {
                            initialState = it.state
                        }

                        viewModel = it
                        updateUi()
                        // After every load, the view is told the bill id and the last-billing
                        // flag, just as after a save.
                        view.onBillSaved(it.billId, it.getLastBillingFlag())
                        view.showProgress(false)
                    }, {
                        view.displayError(errorHandler.onError(it))
                        view.showProgress(false)
                    }))
        } else {
            updateUi()
        }
    }

    /**
     * Clears the initial state as well, so the forced reload records it again.
     */
    override fun billWasDeleted() {
        viewModel = null
        initialState = null

        getCurrentSummary(true)
    }

    /**
     * Saves before opening CPT selection when the bill has no id or when hasNoBillingValueChanged
     * returns true. Otherwise it opens selection straight away with the current model.
     */
    override fun onCptSelectionClickedSaveBill() {
        viewModel?.apply {
            if (billId.isEmpty() || hasNoBillingValueChanged()) {
                submitBill(SubmitType.SaveCpt(this@CcSummaryPresenter.view, params), this)
            } else {
                view.onBillSavedForCptSelection(CcCptParams(params, this))
            }
        }
    }

    /**
     * Diagnosis selection saves first only when the bill has no id.
     */
    override fun onDiagnosesSelectionClickedSaveBill() {
        viewModel?.apply {
            if (billId.isEmpty()) {
                submitBill(SubmitType.SaveDiagnoses(this@CcSummaryPresenter.view, params), this)
            } else {
                view.onBillSavedForDiagnosesSelection(DiagnosesParams(params, this))
            }
        }
    }

    /**
     * onClickSave and onClickSubmit differ only in the SubmitType. Only Submit sends isSubmit as
     * true to sendBill.
     */
    override fun onClickSave() {
        viewModel?.apply {
            submitBill(SubmitType.SaveButtonClick(this@CcSummaryPresenter.view), this)
        }
    }

    override fun onClickSubmit() {
        viewModel?.apply {
            submitBill(SubmitType.Submit(this@CcSummaryPresenter.view), this)
        }
    }

    /**
     * Bundles the view, the isSubmit flag passed to sendBill, and the progress toggle that
     * submitBill calls before and after the request. By default onSubmit does nothing after
     * success, and the toggle drives the regular progress indicator.
     */
    private sealed class SubmitType(val view: CcSummaryContract.View, val isSubmit: Boolean = false, val showProgressAction: (Boolean) -> Unit = {
        view.showProgress(it)
    }) {

        open fun onSubmit(viewModel: CcSummaryViewModel, isLastBilling: Boolean) {}

        class Submit(view: CcSummaryContract.View) : SubmitType(view, true, { view.showProgress(it) }) {
            override fun onSubmit(viewModel: CcSummaryViewModel, isLastBilling: Boolean) {
                view.onBillSubmitted()
            }
        }

        // After success this reports the saved bill, calls onSave on the returned model, and
        // finishes the screen only if asked.
        class Save(view: CcSummaryContract.View, val shouldFinish: Boolean) : SubmitType(view, false, { view.showProgress(it) }) {
            override fun onSubmit(viewModel: CcSummaryViewModel, isLastBilling: Boolean) {
                view.onBillSaved(viewModel.billId, isLastBilling)
                viewModel.onSave()
                if (shouldFinish) {
                    view.onScreenFinished()
                }
            }
        }

        // Always finishes the screen after a successful save.
        class SaveButtonClick(view: CcSummaryContract.View) : SubmitType(view, false) {
            override fun onSubmit(viewModel: CcSummaryViewModel, isLastBilling: Boolean) {
                view.onBillSaved(viewModel.billId, isLastBilling)
                view.onScreenFinished()
            }
        }

        // Opens CPT selection with the model the server returned, then reports the saved bill.
        class SaveCpt(view: CcSummaryContract.View, val params: CcSummaryParams) : SubmitType(view, false) {
            override fun onSubmit(viewModel: CcSummaryViewModel, isLastBilling: Boolean) {
                view.onBillSavedForCptSelection(CcCptParams(params, viewModel))
                view.onBillSaved(viewModel.billId, isLastBilling)
            }
        }

        // Only opens diagnosis selection; unlike the other save types, it does not call
        // onBillSaved.
        class SaveDiagnoses(view: CcSummaryContract.View, val params: CcSummaryParams) : SubmitType(view, false) {
            override fun onSubmit(viewModel: CcSummaryViewModel, isLastBilling: Boolean) {
                view.onBillSavedForDiagnosesSelection(DiagnosesParams(params, viewModel))
            }
        }
    }

    /**
     * On success the server's model becomes the current one. The action's callback gets that model
     * and its last-billing flag before the UI is redrawn and progress is hidden.
     */
    private fun <T : SubmitType> submitBill(submitAction: T, viewModel: CcSummaryViewModel) {
        submitAction.showProgressAction(true)
        addDisposable(
            interactor.sendBill(submitAction.isSubmit, viewModel)
                .compose(scheduler.scheduleSingle())
                .subscribe({
                    this.viewModel = it
                    submitAction.onSubmit(it, it.getLastBillingFlag())
                    updateUi()
                    submitAction.showProgressAction(false)
                }, {
                    view.displayError(errorHandler.onError(it))
                    submitAction.showProgressAction(false)
                    // A failed save resets the last billing flag that was set by the user
                    if (lastBillDateListener) {
                        // The flag is cleared only while a model still exists; otherwise
                        // lastBillDateListener stays true.
                        this.viewModel?.let { currentViewModel ->
                            currentViewModel.updateLastBillingFlag(false)
                            updateUi()
                            lastBillDateListener = false
                        }
                    }
                })
        )
    }

    /**
     * Does nothing without a model. Submitted mode comes from initialState rather than the current
     * model, so it reflects how the summary was first loaded.
     */
    internal fun updateUi() {
        viewModel?.let {
            view.setSummary(
                it.items,
                it.patientName,
                it.billId,
                it.showSubmitButton,
                it.enableSubmit,
                initialState == CcSummaryContract.State.SUBMITTED,
                it.saveButtonEnabled,
                it.showSaveButton
            )
        }
    }
}

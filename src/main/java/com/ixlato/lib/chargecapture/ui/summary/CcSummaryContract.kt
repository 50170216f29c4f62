package com.ixlato.lib.chargecapture.ui.summary

import com.ixlato.lib.chargecapture.ui.selection.CcSelection
import com.ixlato.lib.chargecapture.ui.summary.cpt.CcCptCode
import com.ixlato.lib.chargecapture.ui.summary.cpt.CcCptParams
import com.ixlato.lib.chargecapture.ui.summary.diagnosis.CcDiagnosis
import com.ixlato.lib.chargecapture.ui.summary.diagnosis.DiagnosesParams
import com.ixlato.lib.chargecapture.ui.summary.form.recycler.SummaryFormCptDiagnosesItem
import com.ixlato.lib.chargecapture.ui.summary.form.recycler.SummaryItem
import com.ixlato.lib.mvp2.Mvp

import io.reactivex.Single

/**
 * Groups the view, presenter and interactor contracts of the summary screen together with the bill
 * State.
 */
class CcSummaryContract {

    /**
     * Save results reach the view through onBillSaved or one of the two selection variants.
     */
    interface View : Mvp.View {

        /**[show] true if loading should start, false if loading should finish*/
        fun showProgressFullscreen(show: Boolean)
        /**[savedBillId] id of the saved bill [lastBillFlag] true if the saved bill is flagged as the last patient bill*/
        fun onBillSaved(savedBillId: String, lastBillFlag: Boolean)
        /**[cptParams] parameters of the bill to be sent to start cpts selection screen, after bill was saved*/
        fun onBillSavedForCptSelection(cptParams: CcCptParams)
        /**[diagnosesParams] parameters of the bill to be sent to start diagnoses selection screen, after bill was saved*/
        fun onBillSavedForDiagnosesSelection(diagnosesParams: DiagnosesParams)
        fun onBillSubmitted()
        fun onScreenFinished()
        /**[items] list of summary items to be displayed on the summary recycler view
         * [showSubmit] if true, submit button should be visible
         * [enabledSummit] if true, submit button is enabled
         * [showResubmitText] if true, user need to be notified that this is a re-submit*/
        fun setSummary(items: List<SummaryItem>, patientName:String, billId:String, showSubmit: Boolean, enabledSummit: Boolean, showResubmitText: Boolean, enabledSave: Boolean, showSave: Boolean)
    }

    /**
     * The update methods each change a single bill field; the on-click and delete methods act on
     * user input.
     */
    interface Presenter : Mvp.Presenter<View> {

        /**Fetch the information displayed to the user on summary screen*/
        fun getCurrentSummary(forceLoad: Boolean)

        fun saveBillIfNeeded(shouldFinishAfter: Boolean)

        /**
         * Saves the bill before leaving for CPT selection; the view then gets
         * onBillSavedForCptSelection with the params for that screen.
         */
        fun onCptSelectionClickedSaveBill()
        /**
         * Saves the bill before leaving for diagnoses selection; the view then gets
         * onBillSavedForDiagnosesSelection with the params for that screen.
         */
        fun onDiagnosesSelectionClickedSaveBill()

        fun billWasDeleted()

        fun updateLastBillingDepartment(billingDepartment: CcSelection?)
        fun updateNoBilling(noBilling: Boolean)
        fun updateBillingDepartment(billingDepartment: CcSelection?)
        fun updateLastBillingDate(lastBillingDate: Boolean)
        fun updatePatientFirstBillingDate(firstBillDateMillis: Long)
        /**
         * Takes a nullable value, unlike updatePatientDateOfService which always needs one.
         */
        fun updateDateOfService(dateOfServiceMillis: Long?)
        fun updateBillingMessage(billingMessage: String)

        fun onPossibleLastBillFlagChange(lastBillFlagSet: Boolean)

        fun updatePatientName(patientName: String)

        fun updatePatientBillingId(billingId: String)

        fun updatePatientDateOfService(dateOfServiceMillis: Long)

        fun onClickSubmit()

        fun onClickSave()

        /**[parentCpt] is direct parent cpt under which order of diagnoses list will be changed
         * [newDxList] new order of the diagnoses list passed as list of recycler items (generated from bill data)*/
        fun moveDiagnosis(parentCpt: CcCptCode, newDxList: List<SummaryFormCptDiagnosesItem>)

        fun updateDiagnosisRank(parentCpt: CcCptCode, diagnosis: CcDiagnosis, newRank: Int)

        /**[diagnosis] will be deleted from the bill note to be saved*/
        fun deleteDiagnosis(diagnosis: CcDiagnosis)

        /**[parentCpt] is direct parent for which diagnoses list will be copied into*/
        fun copyDiagnosesRankings(parentCpt: CcCptCode)

        /**[cpt] can be a parent or modifier, doesn't matter - will be deleted from bill note to be saved*/
        fun deleteCpt(cpt: CcCptCode)

    }

    /**
     * Every operation takes the current bill data as a parameter, so implementations work on the
     * model passed in each call.
     */
    interface Interactor {

        /**Transform bill data into summary items*/
        fun getCurrentSummary(currentBillData: CcSummaryViewModel?): Single<CcSummaryViewModel>

        /**
         * Trigger call
         * [submit] if true, bill also will be submitted
         * [currentBillData] bill note data
         */
        fun sendBill(submit: Boolean, currentBillData: CcSummaryViewModel): Single<CcSummaryViewModel>

        /**Trigger call to follow up diagnoses ranking changes made*/
        fun rankDiagnoses(currentBillData: CcSummaryViewModel, parentCpt: CcCptCode, dxList: List<CcDiagnosis>): Single<CcSummaryViewModel>

        /**Trigger call to follow up diagnoses have been deleted*/
        fun deleteDiagnosis(diagnosis: CcDiagnosis, currentBillData: CcSummaryViewModel): Single<CcSummaryViewModel>

        /**Trigger call to follow up diagnoses have been copied*/
        fun copyDiagnosis(parentCpt: CcCptCode, currentBillData: CcSummaryViewModel): Single<CcSummaryViewModel>

        /**Trigger call to follow up cpts deleted*/
        fun deleteCpt(cpt: CcCptCode, currentBillData: CcSummaryViewModel): Single<CcSummaryViewModel>
    }

    /**
     * LOCKED is the only state whose editable flag is false; SUBMITTED bills still report
     * editable.
     */
    enum class State(val editable: Boolean) {
        EDITABLE(true), LOCKED(false), SUBMITTED(true)
    }
}

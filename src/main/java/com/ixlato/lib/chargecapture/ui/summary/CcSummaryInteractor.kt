/*
 * Loads a charge capture bill summary through IChargeCaptureClient and turns the responses into
 * CcSummaryViewModel instances. getCurrentSummary picks its source in a fixed priority: an
 * existing view model, then a bill id from the params, then a known last department, and finally a
 * new-summary request to the client. Each editing call (send, rank, delete, copy) runs its client
 * operation first and then reloads through getCurrentSummary, so callers always get back a freshly
 * built view model. toViewModel flattens the CPT codes together with their add-ons into form data.
 */
package com.ixlato.lib.chargecapture.ui.summary

import com.ixlato.lib.chargecapture.CcUserType
import com.ixlato.lib.chargecapture.api.IChargeCaptureClient
import com.ixlato.lib.chargecapture.api.responses.BillHeader
import com.ixlato.lib.chargecapture.ui.summary.cpt.CcCptCode
import com.ixlato.lib.chargecapture.ui.summary.diagnosis.CcDiagnosis
import com.ixlato.lib.chargecapture.ui.summary.form.CptFormData

import io.reactivex.Single

class CcSummaryInteractor(private val params: CcSummaryParams,
                          private val client: IChargeCaptureClient) : CcSummaryContract.Interactor {

    /**
     * Builds the view model from a fetched bill header. It carries over the caller's input tracker
     * and last-flag state so that unsaved edits and flag information survive a reload.
     */
    private fun toViewModel(billHeader: BillHeader,
                            ccUser: CcUserType,
                            patientIsActive: Boolean,
                            patientName: String,
                            inputTracker: CcSummaryInputTracker?,
                            patientHasLastFlagSet: Boolean,
                            firstBillDate: Long?): CcSummaryViewModel {

        // Codes whose code is "XXX" are dropped before the add-ons are flattened in.
        val reformattedCptCodes = billHeader.cptCodes.filter {
            it.code != "XXX"
        }.toMutableList()

        // Each code's add-ons are inserted directly after it
        if (reformattedCptCodes.isNotEmpty()) {
            // The loop re-reads the list size on every pass, so inserted add-ons are visited too,
            // and their own add-ons are inserted after them. For example, [A(add-ons B, C), D]
            // becomes [A, B, C, D] at i=0, and then B, C and D are checked in turn.
            var i = 0
            while (i < reformattedCptCodes.size) {
                val addOns = reformattedCptCodes[i].addOns
                if (addOns.isNotEmpty()) {
                    // Inserting at i + 1 places the add-ons right after their parent, keeping the
                    // order of the addOns list.
                    reformattedCptCodes.addAll(i + 1, addOns)
                }
                i++
            }
        }

        // Each code gets its own diagnoses, the user type, the bill state derived from whether the
        // patient is active, and the bill's maximum diagnosis rank.
        val cptData = reformattedCptCodes.map {
            CptFormData(it, it.diagnosisCodes, ccUser, billHeader.getState(patientIsActive), billHeader.maxDiagosisRank)
        }

        return billHeader.toSummary(patientName,
                billHeader.billingId,
                billHeader.billMessage,
                inputTracker,
                patientIsActive,
                patientHasLastFlagSet,
                cptData, firstBillDate, ccUser)
    }

    /**
     * Branch order matters here. An existing view model wins and keeps its patient name, input
     * tracker and other-bill last flag. Otherwise a non-empty params bill id is fetched with a
     * fresh tracker. A known last department builds a new summary locally. The last resort asks
     * the client for a new summary to learn the department. New summaries use the current time
     * when billDateMillis is null.
     */
    override fun getCurrentSummary(currentViewModel: CcSummaryViewModel?): Single<CcSummaryViewModel> {

        return when {
            (currentViewModel != null) -> {
                client.getSummary(currentViewModel.billId, params.patientId, params.admissionId).map {
                    toViewModel(it,
                            params.ccUser,
                            params.patientIsActive,
                            currentViewModel.patientName,
                            currentViewModel.getInputTrackerForNewViewModel(),
                            currentViewModel.getPatientHasLastFlagSetOnOtherBill(),
                            params.firstBillDate)
                }
            }
            (params.billId.isNotEmpty()) -> {
                client.getSummary(params.billId, params.patientId, params.admissionId).map {
                    toViewModel(it,
                            params.ccUser,
                            params.patientIsActive,
                            params.patientName,
                            null,
                            params.lastBillFlagSet,
                            params.firstBillDate)
                }
            }
            (params.lastDepartment != null) -> {
                // No network call is made in this branch, and the summary is built immediately
                // from the params.
                Single.just(CcSummaryViewModel.newSummary(
                        params.patientName,
                        params.billDateMillis ?: System.currentTimeMillis(),
                        params.lastDepartment, params.patientIsActive, params.lastBillFlagSet,params.firstBillDate, params.ccUser))
            }
            else -> {
                client.getNewSummary(params.patientId, params.admissionId, params.censusId).map {
                    CcSummaryViewModel.newSummary(params.patientName,
                            params.billDateMillis ?: System.currentTimeMillis(),
                            it.lastDepartment, params.patientIsActive, params.lastBillFlagSet,params.firstBillDate, params.ccUser)
                }
            }
        }
    }

    override fun sendBill(submit: Boolean, viewModel: CcSummaryViewModel): Single<CcSummaryViewModel> {
        // The client returns a bill id, which is copied into the view model. A newly created bill
        // then reloads through the existing-view-model branch of getCurrentSummary.
        return client.sendSummary(params.ccUser, params.patientId, params.admissionId, params.censusId, submit, viewModel.billId, viewModel.getBillingMessage(), viewModel).flatMap {
            val newViewModel = viewModel.copy(billId = it)
            getCurrentSummary(newViewModel)
        }
    }

    override fun rankDiagnoses(viewModel: CcSummaryViewModel, cpt: CcCptCode, diagnoses: List<CcDiagnosis>): Single<CcSummaryViewModel> {
        // The Completable becomes a Single with a placeholder value, so that flatMap can chain a
        // reload of the same bill once the ranks are stored.
        return client.setDiagnosesRanks(params.patientId, params.admissionId, viewModel.billId, cpt.cptBillId, diagnoses, params.ccUser.employeeId).toSingleDefault(true).flatMap { getCurrentSummary(viewModel) }
    }

    override fun deleteDiagnosis(diagnosis: CcDiagnosis, viewModel: CcSummaryViewModel): Single<CcSummaryViewModel> {
        // The employee id here comes from the view model's user type, whereas rankDiagnoses and
        // copyDiagnosis take it from params.ccUser.
        val ccUserType = viewModel.ccUserType
        val summaryParams = params
        return client.deleteDiagnosis(diagnosis, summaryParams.patientId, summaryParams.admissionId, viewModel.billId, ccUserType.employeeId).toSingleDefault(true).flatMap { getCurrentSummary(viewModel) }
    }

    override fun deleteCpt(cpt: CcCptCode, viewModel: CcSummaryViewModel): Single<CcSummaryViewModel> {
        val ccUserType = viewModel.ccUserType
        val summaryParams = params
        return client.deleteCptCode(cpt,summaryParams.patientId, summaryParams.admissionId, viewModel.billId, ccUserType.employeeId).toSingleDefault(true).flatMap { getCurrentSummary(viewModel) }
    }

    override fun copyDiagnosis(cpt: CcCptCode, viewModel: CcSummaryViewModel): Single<CcSummaryViewModel> {
        // The employee id is passed second here, before the admission id, unlike in the other
        // client calls.
        return client.copyDiagnosesRanks(params.patientId, params.ccUser.employeeId, params.admissionId, viewModel.billId, cpt.cptBillId).toSingleDefault(true).flatMap { getCurrentSummary(viewModel) }
    }
}

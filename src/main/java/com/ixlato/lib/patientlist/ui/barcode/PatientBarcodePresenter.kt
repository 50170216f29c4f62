/*
 * Looks up a patient from scanned barcode data and offers to add them to the worklist, keeping the
 * one lookup result as shared state. getScannedPatient chooses between starting the scanner,
 * searching, or showing that result again. addScannedPatientToWorklist acts on the stored result.
 * saveState and restoreState carry it through a Bundle, so a recreated screen skips a new search.
 * Each Rx call is scheduled and registered with addDisposable, and it shows loading before it runs
 * and hides it on both success and error.
 */
package com.ixlato.lib.patientlist.ui.barcode

import android.os.Bundle
import com.ixlato.lib.alert.Alert
import com.ixlato.lib.loading.LoadingType
import com.ixlato.lib.mvp2.Mvp
import com.ixlato.lib.mvp2.presenter.rx2.BasePresenterRx2
import com.ixlato.lib.patientlist.model.DhLocation
import com.ixlato.lib.rxscheduler.IObservableSchedulerRx2

class PatientBarcodePresenter(
        private val interactor: PatientBarcodeContract.Interactor,
        schedulerRx2: IObservableSchedulerRx2,
        errorHandler: Mvp.ErrorHandler
) : BasePresenterRx2<PatientBarcodeContract.View>(schedulerRx2, errorHandler),
        PatientBarcodeContract.Presenter {

    companion object {
        private const val OUT_STATE_SCANNED_RESULT = "out_state_scanned_result"
    }

    /**
     * Null until a search succeeds or state is restored; once it is set, getScannedPatient runs no
     * further search.
     */
    private var result: PatientBarcodeContract.BarcodeResult? = null

    private fun searchPatientByBarcode(barcodeData: String, currentLocation: DhLocation) {
        val loadingType = LoadingType.IndeterminateCircleFullContent
        view.showLoading(loadingType, true)
        addDisposable(
                interactor.searchPatientByBarcode(barcodeData, currentLocation)
                        .compose(scheduler.scheduleSingle())
                        .subscribe({
                            result = it
                            view.setScannedResults(it)
                            view.showLoading(loadingType, false)
                        }, {
                            view.displayAlert(Alert.ToastMessage(errorHandler.onError(it)))
                            view.showLoading(loadingType, false)
                            // A failed lookup shows the error as a toast and closes the screen,
                            // and result stays null.
                            view.closeWithError()
                        })
        )
    }

    override fun addScannedPatientToWorklist() {
        // Copied to a local val so the is-checks below can smart cast it, since the property
        // itself is mutable.
        val result = result

        if (result is PatientBarcodeContract.BarcodeResult.ShowConfirmation) {
            val loadingType = LoadingType.IndeterminateCircleFullContent
            view.showLoading(loadingType, true)
            addDisposable(
                    interactor.addToWorklist(result.formAnswers)
                            .compose(scheduler.scheduleCompletable())
                            .subscribe({
                                view.onAddedToWorklist()
                                view.showLoading(loadingType, false)
                            }, {
                                view.displayError(errorHandler.onError(it))
                                view.showLoading(loadingType, false)
                            })
            )
        } else if (result is PatientBarcodeContract.BarcodeResult.GoToAddEncounter) {
            // A GoToAddEncounter result is only logged, and no interactor call is made.
            timber.log.Timber.e("Error you cannot add an already existing patient to an encounter")
        }

    }

    override fun getScannedPatient(barcodeData: String?, currentLocation: DhLocation) {
            // For example, a null result with a null or empty barcode starts the scanner, and a
            // null result with barcode 123 starts a search. Any stored result is shown again
            // whatever barcode is passed.
            if (result == null && (barcodeData == null || barcodeData.isEmpty())) {
                view.startBarcodeScanner()
            } else if (result == null && barcodeData != null && barcodeData.isNotEmpty()) {
                searchPatientByBarcode(barcodeData, currentLocation)
            } else {
                view.setScannedResults(result!!)
            }
    }

    override fun restoreState(savedState: Bundle) {
        super.restoreState(savedState)
        result = savedState.getParcelable(OUT_STATE_SCANNED_RESULT)
    }

    override fun saveState(outState: Bundle) {
        super.saveState(outState)
        // Written even when null, so restoring before any lookup sets result back to null.
        outState.putParcelable(OUT_STATE_SCANNED_RESULT, result)
    }
}

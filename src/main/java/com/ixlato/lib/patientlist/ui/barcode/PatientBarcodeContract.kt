/*
 * Defines the MVP roles for adding a patient by barcode. The presenter passes scanned data and the
 * current location to the interactor, which answers with a BarcodeResult. Form answers can then be
 * submitted to the worklist as a Completable.
 */
package com.ixlato.lib.patientlist.ui.barcode

import android.os.Parcelable
import com.ixlato.lib.forms.DhFormsImmutableMap
import com.ixlato.lib.forms.IEntryForm
import com.ixlato.lib.mvp2.Mvp
import com.ixlato.lib.patientlist.model.DhLocation
import com.ixlato.lib.patientlist.model.DhPatient
import io.reactivex.Completable
import io.reactivex.Single
import kotlinx.android.parcel.Parcelize

class PatientBarcodeContract {

    interface Interactor {
        fun searchPatientByBarcode(barcodeData: String, currentLocation: DhLocation): Single<BarcodeResult>

        fun addToWorklist(formAnswers: DhFormsImmutableMap): Completable
    }

    interface View : Mvp.View {
        fun startBarcodeScanner()
        fun closeWithError()
        fun setScannedResults(result: BarcodeResult)
        fun onAddedToWorklist()
    }

    interface Presenter : Mvp.Presenter<View> {
        fun getScannedPatient(barcodeData: String?, currentLocation: DhLocation)
        fun addScannedPatientToWorklist()
    }

    /**
     * Both outcomes are Parcelable so they can be carried in saved state. One is a confirmation
     * holding the found patient, its entry form and its answers; the other goes straight to adding
     * an encounter.
     */
    sealed class BarcodeResult : Parcelable {
        @Parcelize
        data class ShowConfirmation(val patient: DhPatient,
                                    val entryForm: IEntryForm,
                                    val formAnswers: DhFormsImmutableMap) : BarcodeResult()

        @Parcelize
        data class GoToAddEncounter(val patient: DhPatient) : BarcodeResult()

    }
}

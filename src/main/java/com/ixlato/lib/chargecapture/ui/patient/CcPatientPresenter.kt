/*
 * Drives the patient form by holding one mutable view model, copying each field edit into it and
 * pushing its values to the view. The three action clicks all submit through patientObservable,
 * which picks create, edit or readmit from the model's state. Each click shows a full-screen
 * loader until the result or error reaches the view. In EDIT state, getPatient loads the stored
 * profile and replaces the model while isLoaded is false; otherwise it only redraws. The model is
 * saved to and restored from the Bundle, and every subscription is handed to addDisposable.
 */
package com.ixlato.lib.chargecapture.ui.patient

import android.os.Bundle

import com.ixlato.lib.chargecapture.CcDateTimeUtils
import com.ixlato.lib.chargecapture.CcUserType
import com.ixlato.lib.chargecapture.ui.patient.CcPatientContract.State
import com.ixlato.lib.chargecapture.ui.selection.CcSelection
import com.ixlato.lib.mvp2.Mvp
import com.ixlato.lib.mvp2.presenter.rx2.BasePresenterRx2
import com.ixlato.lib.rxscheduler.IObservableSchedulerRx2

import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer
import io.reactivex.Single

import java.text.SimpleDateFormat
import java.util.Locale

class CcPatientPresenter(
    private val interactor: CcPatientContract.Interactor,
    private var patient: CcPatientContract.ViewModel,
    private val ccUserType: CcUserType,
    schedulerRx2: IObservableSchedulerRx2,
    errorHandler: Mvp.ErrorHandler
) : BasePresenterRx2<CcPatientContract.View>(
    schedulerRx2,
    errorHandler
), CcPatientContract.Presenter {

    /**
     * Dates are shown as month/day/year, formatted with the device's default locale.
     */
    private val dateFormatter: SimpleDateFormat = SimpleDateFormat("MM/dd/yyyy", Locale.getDefault())

    /**
     * Recomputed on each access, so a submission uses the model's state and flags at click time. A
     * CURRENT patient is readmitted when forceReadmitCall is set or the patient is not active;
     * otherwise its admission is edited. Any other state throws.
     */
    private val patientObservable: Single<CcPatient>
        get() = when {
            patient.state == State.CREATE -> interactor.createPatient(patient)
            patient.state == State.CURRENT -> when {
                patient.forceReadmitCall -> interactor.readmitPatient(patient)
                patient.isActive -> interactor.editPatientAdmission(patient)
                else -> interactor.readmitPatient(patient)
            }
            patient.state == State.EDIT -> interactor.editPatientAdmission(patient)
            else -> throw IllegalStateException("Error you cannot click add to Census or start billing when searching")
        }

    /**
     * Null dates are passed as empty strings alongside the raw millis. The edc date passes millis
     * before its formatted text, the reverse of the other two dates.
     */
    private fun setPatientToView() {
        view.setPatient(
            patient.mrn,
            patient.firstName,
            patient.lastName,
            if (patient.dobMillis == null) "" else dateFormatter.format(patient.dobMillis),
            patient.dobMillis,
            if (patient.firstBillingDateMillis == null) "" else dateFormatter.format(patient.firstBillingDateMillis),
            patient.firstBillingDateMillis,
            patient.edcDateMillis,
            if (patient.edcDateMillis == null) "" else dateFormatter.format(patient.edcDateMillis),
            patient.roomNumber,
            patient.referringPhysician,
            patient.isConsultationOnly,
            patient.comment,
            patient.state
        )
    }

    override fun clickedAddToCensus() {
        view.showFullScreenLoading(true)
        // Errors are mapped by errorHandler before display, and the loader is hidden on both
        // success and failure.
        val disposable: Disposable = patientObservable
            .compose(scheduler.scheduleSingle())
            .subscribe(Consumer<CcPatient> { ccPatient ->
                view.onAddedToCensus(ccPatient.patientId, ccPatient.patientName)
                view.showFullScreenLoading(false)
            }, Consumer<Throwable> { throwable ->
                view.displayError(errorHandler.onError(throwable))
                view.showFullScreenLoading(false)
            })
        addDisposable(disposable)
    }

    override fun clickedSave() {
        view.showFullScreenLoading(true)
        // Saving hands the whole returned patient to the view rather than selected ids.
        val disposable: Disposable = patientObservable
            .compose(scheduler.scheduleSingle())
            .subscribe(Consumer<CcPatient> { ccPatient ->
                view.onPatientEdited(ccPatient)
                view.showFullScreenLoading(false)
            }, Consumer<Throwable> { throwable ->
                view.displayError(errorHandler.onError(throwable))
                view.showFullScreenLoading(false)
            })
        addDisposable(disposable)
    }

    override fun clickedStartBilling() {
        view.showFullScreenLoading(true)
        val disposable: Disposable = patientObservable
            .compose(scheduler.scheduleSingle())
            .subscribe(Consumer<CcPatient> { ccPatient ->
                view.onBillingStart(
                    ccPatient.patientId,
                    ccPatient.admissionId,
                    ccPatient.censusId,
                    ccPatient.firstBillingDate,
                    ccPatient.patientName
                )
                view.showFullScreenLoading(false)
            }, Consumer<Throwable> { throwable ->
                view.displayError(errorHandler.onError(throwable))
                view.showFullScreenLoading(false)
            })
        addDisposable(disposable)
    }

    override fun clickedVerifyPatient() {
        // Builds search params from the current form values without a network call, and leaves
        // matching to the view.
        view.onPatientMatching(
            CcPatientSearchParams(
                ccUserType,
                patient.mrn,
                patient.firstName,
                patient.lastName,
                patient.dobMillis
            )
        )
    }

    override fun getPatient() {
        // Only an EDIT model that is not yet loaded is fetched; any other model is redrawn from
        // its current values.
        if (patient.state == State.EDIT && !patient.isLoaded) {
            view.showProgress(true)
            val disposable: Disposable = interactor.getPatient(patient)
                .compose(scheduler.scheduleSingle())
                .subscribe(Consumer<CcPatientContract.ViewModel> { viewModel ->
                    patient = viewModel
                    setPatientToView()
                    view.showProgress(false)
                }, Consumer<Throwable> { throwable ->
                    view.displayError(errorHandler.onError(throwable))
                    view.showProgress(false)
                })
            addDisposable(disposable)
        } else {
            setPatientToView()
        }
    }

    override fun restoreState(savedState: Bundle) {
        super.restoreState(savedState)
        // Keeps the constructor's model when the Bundle holds none under OUT_STATE_PATIENT.
        patient = savedState.getParcelable(OUT_STATE_PATIENT) ?: patient
    }

    override fun saveState(outState: Bundle) {
        super.saveState(outState)
        outState.putParcelable(OUT_STATE_PATIENT, patient)
    }

    /**
     * Text and flag updates only change the model and do not redraw the view.
     */
    override fun updateComment(comment: String) {
        patient.comment = comment
    }

    override fun updateConsultationOnly(consultationOnly: Boolean) {
        patient.isConsultationOnly = consultationOnly
    }

    override fun updateDob(dobMillis: Long?) {
        // An unchanged value returns early with no redraw. A new value is first reduced by
        // CcDateTimeUtils to the start of its day, or stays null, and then getPatient redraws or
        // loads.
        if (patient.dobMillis == dobMillis) return
        patient.dobMillis = CcDateTimeUtils.epochMillisToBeginningOfDayMillisOrNull(dobMillis)
        getPatient()
    }

    override fun updateEdcDate(updatedEdcMillis: Long?) {
        if (patient.edcDateMillis == updatedEdcMillis) return
        patient.edcDateMillis = CcDateTimeUtils.epochMillisToBeginningOfDayMillisOrNull(updatedEdcMillis)
        getPatient()
    }

    override fun updateFirstBillingDate(firstBillingDateMillis: Long?) {
        if (patient.firstBillingDateMillis == firstBillingDateMillis) return
        patient.firstBillingDateMillis = CcDateTimeUtils.epochMillisToBeginningOfDayMillisOrNull(firstBillingDateMillis)
        getPatient()
    }

    override fun updateFirstName(firstName: String) {
        patient.firstName = firstName
    }

    override fun updateLastName(lastName: String) {
        patient.lastName = lastName
    }

    override fun updateMrn(mrn: String) {
        patient.mrn = mrn
    }

    /**
     * Unlike the text fields, a new referring physician calls getPatient so the view is refreshed.
     */
    override fun updateReferringPhysician(referringPhysician: CcSelection?) {
        patient.referringPhysician = referringPhysician
        getPatient()
    }

    override fun updateRoomNumber(roomNumber: String) {
        patient.roomNumber = roomNumber
    }

    companion object {
        private const val OUT_STATE_PATIENT = "out_state_patient"
    }
}

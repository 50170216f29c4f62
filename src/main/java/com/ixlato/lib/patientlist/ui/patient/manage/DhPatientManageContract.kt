package com.ixlato.lib.patientlist.ui.patient.manage

import android.os.Parcelable

import com.ixlato.lib.forms.DhFormsImmutableMap
import com.ixlato.lib.forms.IEntryForm
import com.ixlato.lib.forms.ui.mvp.DhEntryFormContract
import com.ixlato.lib.patientlist.model.DhPatient

import io.reactivex.Observable

import kotlinx.android.parcel.Parcelize

/**
 * Contains contracts to add or edit patient using form api.
 */
class DhPatientManageContract {
    /**
     * Adds a request for an error dialog built from the answers that failed submission.
     */
    interface Presenter : DhEntryFormContract.Presenter<View> {
        fun getErrorDialog(answers: DhFormsImmutableMap)
    }

    interface View : DhEntryFormContract.View {
        fun showErrorDialog(message: String)
    }

    interface Interactor {
        /**
         * Gets the patient form and its answers.
         */
        fun getFormAndAnswers(): Observable<ViewModel>

        /**
         * Gets error dialogue.
         */
        fun getErrorDialog(entryForm: IEntryForm, answers: DhFormsImmutableMap): Observable<String>

        /**
         * Creates or edits the patient.
         */
        fun createOrEditPatient(entryForm: IEntryForm, answers: DhFormsImmutableMap): Observable<DhPatient>
    }

    /**
     * Parcelize generates the Parcelable code from the constructor properties, so the form and its
     * answers can travel together in a Parcel.
     */
    @Parcelize
    data class ViewModel(val entryForm: IEntryForm, val answers: DhFormsImmutableMap) : Parcelable
}

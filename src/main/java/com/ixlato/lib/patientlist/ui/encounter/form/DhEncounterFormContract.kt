/*
 * Declares the types shared by the encounter form screen. ViewModel bundles the form, its answers
 * and the encounter rules, which the interactor loads in a single stream. SendResults carries the
 * outcome of sending answers, which View.onEncounterSaved and onEncounterRequiredError report
 * back. The presenter adds discharge-dialog and patient-update hooks on top of the generic
 * entry-form contract.
 */
package com.ixlato.lib.patientlist.ui.encounter.form

import android.os.Parcelable
import com.ixlato.lib.forms.DhFormsImmutableMap
import com.ixlato.lib.forms.DhqlUtils
import com.ixlato.lib.forms.EntryFormSerializer
import com.ixlato.lib.forms.IEntryForm
import com.ixlato.lib.forms.IEntryFormQuestion
import com.ixlato.lib.forms.ui.mvp.DhEntryFormContract
import com.ixlato.lib.patientlist.api.response.DhEncounterRules
import com.ixlato.lib.patientlist.model.DhEncounter
import io.reactivex.Observable
import kotlinx.android.parcel.Parcelize

class DhEncounterFormContract {

    enum class FormType {
        IMPORT,
        CURRENT_PATIENT,
        NEW_PATIENT
    }

    @Parcelize
    data class ViewModel(
            val form: IEntryForm,
            val answers: DhFormsImmutableMap,
            val rules: DhEncounterRules) : Parcelable {
        private val allQuestions: List<IEntryFormQuestion> = EntryFormSerializer.getFormQuestions(form)


        /**
         * Uses the passed answers, not the answers property. For example, a form with no
         * "discharge_date" question returns false whatever the answers are.
         */
        fun showDiscargeDialog(answers: DhFormsImmutableMap): Boolean {
            val dischargeDateQuestion = allQuestions.firstOrNull { it.key == "discharge_date" }
            return dischargeDateQuestion != null && DhqlUtils.isDhqlRuleSetMet(dischargeDateQuestion.rules, answers)
        }
    }

    interface Interactor {
        fun getEncounterForm(): Observable<ViewModel>

        fun getErrorDialogMessage(form: IEntryForm, rules: DhEncounterRules, answers: DhFormsImmutableMap): Observable<String>

        /**
         * The result's encounter may be null, and it comes with the answers that were sent and an
         * error message.
         */
        fun sendEncounterInfo(answers: DhFormsImmutableMap, form: IEntryForm, rules: DhEncounterRules): Observable<SendResults>
    }

    interface Presenter : DhEntryFormContract.Presenter<View> {
        fun getErrorDialogMessage(answers: DhFormsImmutableMap)

        fun showDiscargeDialog(answers: DhFormsImmutableMap): Boolean

        fun onPatientUpdated(updatedAnswers: DhFormsImmutableMap)
    }

    interface View : DhEntryFormContract.View {
        fun onEncounterSaved(encounter: DhEncounter, answers: DhFormsImmutableMap)

        fun onEncounterRequiredError(errorMessage: String)
    }

    @Parcelize
    data class SendResults(val encounter: DhEncounter?, val answersSentUp: DhFormsImmutableMap, val errorMessage: String) : Parcelable
}

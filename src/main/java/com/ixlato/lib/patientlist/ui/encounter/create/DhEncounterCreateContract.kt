package com.ixlato.lib.patientlist.ui.encounter.create

import com.ixlato.lib.forms.DhFormsImmutableMap
import com.ixlato.lib.forms.IEntryForm
import com.ixlato.lib.forms.ui.mvp.DhEntryFormContract
import com.ixlato.lib.patientlist.api.response.DhEncounterRules
import com.ixlato.lib.patientlist.model.DhLocation

import io.reactivex.Observable

/**
 * Following the MVP layout, has a [View], [Presenter], [Interactor]
 *
 */
class DhEncounterCreateContract {
    /**
     * Callbacks that drive the screen once the location form has been submitted.
     */
    interface View : DhEntryFormContract.View {
        /**
         * Triggered when an encounter location has been selected
         */
        fun onEncounterLocationSelected(location: DhLocation)

        /**
         * Called when the required error dialog MUST be displayed
         */
        fun onEncounterRequiredError(message: String)
    }

    /**
     * getErrorDialogMessage returns nothing. Its message is meant to reach the screen through
     * View.onEncounterRequiredError.
     */
    interface Presenter : DhEntryFormContract.Presenter<View> {
        /**
         * Checks for any messages while saving
         */
        fun getErrorDialogMessage(answers: DhFormsImmutableMap)
    }

    /**
     * getLocationForm emits the form only after the encounter rules have been applied to it.
     */
    interface Interactor {
        /**
         * Returns the [IEntryForm] and [DhEncounterRules] while applying them together
         */
        fun getLocationForm(): Observable<IEntryForm>

        /**
         * Returns the [DhLocation] from the encounter answers
         */
        fun getLocation(answers: DhFormsImmutableMap): Observable<DhLocation>

        /**
         * Builds the error dialog message from the form, the rules and the answers
         */
        fun getErrorDialogMessage(
                form: IEntryForm,
                rules: DhEncounterRules,
                answers: DhFormsImmutableMap
        ): Observable<String>
    }
}

/*
 * Presenter for creating an encounter. It loads a location form once through the interactor and
 * keeps it in `form`, which survives recreation through the saved-state Bundle. That cached form
 * is what the required-field check sends to the interactor along with RULES. Completing the form
 * asks the interactor for the chosen location. Each request turns progress on, turns it off on
 * success or error, and registers its disposable with the base presenter.
 */
package com.ixlato.lib.patientlist.ui.encounter.create

import android.os.Bundle
import com.ixlato.lib.forms.DhFormsImmutableMap
import com.ixlato.lib.forms.IEntryForm
import com.ixlato.lib.mvp2.Mvp
import com.ixlato.lib.mvp2.presenter.rx2.BasePresenterRx2
import com.ixlato.lib.patientlist.api.response.DhEncounterRules
import com.ixlato.lib.rxscheduler.IObservableSchedulerRx2

class DhEncounterCreatePresenter(
        private val interactor: DhEncounterCreateContract.Interactor,
        schedulerRx: IObservableSchedulerRx2,
        errorHandler: Mvp.ErrorHandler) :
        BasePresenterRx2<DhEncounterCreateContract.View>(schedulerRx, errorHandler),
        DhEncounterCreateContract.Presenter {

    /**
     * Null until the first successful getLocationForm load or a restore; getErrorDialogMessage
     * quietly does nothing while it is null.
     */
    private var form: IEntryForm? = null

    // Packaging
    override fun restoreState(savedState: Bundle) {
        super.restoreState(savedState)
        // Can yield null, because saveState writes this key only when a form exists; the next
        // getEntryFormAndAnswers then fetches it again.
        form = savedState.getParcelable(OUT_STATE_FORM)
    }

    override fun saveState(outState: Bundle) {
        super.saveState(outState)
        val form = this.form
        if (form != null)
            outState.putParcelable(OUT_STATE_FORM, form)
    }

    override fun getEntryFormAndAnswers() {
        if (form == null) {
            view.showProgress(true)
            val disposable = interactor.getLocationForm()
                    .compose(scheduler.schedule())
                    .subscribe({
                        form = it
                        // Always shows the form with empty answers and false, so no earlier
                        // answers are reapplied here.
                        view.setEntryForm(it, DhFormsImmutableMap.EMPTY, false)
                        view.showProgress(false)
                    }, {
                        view.displayError(errorHandler.onError(it))
                        view.showProgress(false)
                    })
            addDisposable(disposable)
        } else {
            // A cached form is shown at once, with no request and no progress toggling.
            view.setEntryForm(form!!, DhFormsImmutableMap.EMPTY, false)
        }
    }

    override fun getErrorDialogMessage(answers: DhFormsImmutableMap) {
        if (form == null)
            return
        view.showProgress(true)
        val disposable = interactor.getErrorDialogMessage(form!!,
                RULES,
                answers)
                .compose(scheduler.schedule())
                .subscribe({
                    view.onEncounterRequiredError(it)
                    view.showProgress(false)
                }, {
                    // Failures go through the same required-error callback as a real message, not
                    // through displayError.
                    view.onEncounterRequiredError(errorHandler.onError(it))
                    view.showProgress(false)
                })
        addDisposable(disposable)
    }

    override fun onFormCompleted(newAnswers: DhFormsImmutableMap) {
        view.showProgress(true)

        val disposable = interactor.getLocation(newAnswers)
                .compose(scheduler.schedule())
                .subscribe({
                    view.onEncounterLocationSelected(it)
                    view.showProgress(false)
                }, {
                    view.displayError(errorHandler.onError(it))
                    view.showProgress(false)
                })
        addDisposable(disposable)

        // Runs right after subscribing, so it does not wait for getLocation to return a location.
        view.onAnswersSaved(newAnswers)
    }

    companion object {

        /**
         * The only rule, marking location_id as required; it is what getErrorDialogMessage checks
         * the answers against.
         */
        private val RULES = DhEncounterRules.Builder()
                .addRequired("location_id")
                .build()

        private const val OUT_STATE_FORM = "out_state_form"
    }
}

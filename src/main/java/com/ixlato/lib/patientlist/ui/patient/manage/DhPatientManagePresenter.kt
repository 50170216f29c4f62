/*
 * Runs the patient form screen: it loads the entry form and existing answers through the
 * interactor, caches them in viewData and passes them to the view. getErrorDialog and
 * onFormCompleted both use that cache and do nothing until it is filled. Every interactor call
 * shows progress first and clears it on success or error. Failures go through errorHandler to
 * view.displayError, and each subscription is registered with addDisposable. saveState and
 * restoreState carry viewData in the Bundle, so a recreated screen can show the form again without
 * another fetch.
 */
package com.ixlato.lib.patientlist.ui.patient.manage

import android.os.Bundle

import com.ixlato.lib.forms.DhFormsImmutableMap
import com.ixlato.lib.mvp2.Mvp
import com.ixlato.lib.mvp2.presenter.rx2.BasePresenterRx2
import com.ixlato.lib.patientlist.model.DhPatient
import com.ixlato.lib.rxscheduler.IObservableSchedulerRx2

import io.reactivex.functions.Consumer

class DhPatientManagePresenter(
    private val interactor:  DhPatientManageContract.Interactor,
    schedulerRx: IObservableSchedulerRx2,
    errorHandler: Mvp.ErrorHandler
) : BasePresenterRx2<DhPatientManageContract.View>(schedulerRx, errorHandler),
    DhPatientManageContract.Presenter {

    /**
     * Holds the form and answers from the last fetch or from restored state. It stays null until
     * then and is the guard for the error-dialog and save paths.
     */
    private var viewData: DhPatientManageContract.ViewModel? = null


    //==============================================================================================================
    // region: internal helper methods

    private fun getRemoteFormAndAnswers() {
        // Progress is turned on here and turned off in both the success consumer and the error
        // consumer, so either outcome leaves it cleared.
        view.showProgress(true)

        val disposable =
            interactor.getFormAndAnswers()
                .compose(scheduler.schedule())
                .subscribe(
                    Consumer<DhPatientManageContract.ViewModel>
                    {
                        // Stored before the view is updated, so later getEntryFormAndAnswers calls
                        // and saveState see the fetched data.
                        viewData = it
                        view.setEntryForm(it.entryForm, it.answers, false)
                        view.showProgress(false)
                    },
                    Consumer<Throwable> {
                        view.displayError(errorHandler.onError(it))
                        view.showProgress(false)
                    }
                )

        addDisposable(disposable)
    }

    //endregion
    //==============================================================================================================


    //==============================================================================================================
    // region: interface DhPatientManageContract.Presenter

    override fun getEntryFormAndAnswers() {
        // Copied to a local so that the null check and the use read the same value, because smart
        // casts do not work on a mutable property.
        val data = viewData
        if(data != null) {
            view.setEntryForm(data.entryForm, data.answers, false)
        } else {
            getRemoteFormAndAnswers()
        }
    }

    /**
     * Builds error dialog text for the given answers against the cached entry form. With no cached
     * data nothing happens, and progress is not shown.
     */
    override fun getErrorDialog(answers: DhFormsImmutableMap) {
        val data = viewData
        if(data != null) {
            view.showProgress(true)
            val disposable =
                interactor.getErrorDialog(data.entryForm, answers)
                    .compose(scheduler.schedule())
                    .subscribe(
                        Consumer<String> {
                            view.showErrorDialog(it)
                            view.showProgress(false)
                        },
                        Consumer<Throwable> {
                            view.displayError(errorHandler.onError(it))
                            view.showProgress(false)
                        }
                    )
            addDisposable(disposable)
        }
    }

    override fun onFormCompleted(newAnswers: DhFormsImmutableMap) {
        // Inside apply, entryForm resolves to the cached form. When viewData is null the save is
        // skipped silently.
        viewData?.apply {
            view.showProgress(true)
            val disposable =
                interactor.createOrEditPatient(entryForm, newAnswers)
                    .compose(scheduler.schedule())
                    .subscribe(
                        Consumer<DhPatient> {
                            // The DhPatient that is emitted is ignored, and the view gets back the
                            // answers it submitted.
                            view.onAnswersSaved(newAnswers)
                            view.showProgress(false)
                        },
                        Consumer<Throwable> {
                            view.displayError(errorHandler.onError(it))
                            view.showProgress(false)
                        }
                    )
            addDisposable(disposable)
        }

    }

    //endregion
    //==============================================================================================================


    //==============================================================================================================
    // region: override BasePresenter

    override fun restoreState(savedState: Bundle) {
        super.restoreState(savedState)
        // If the key is absent this yields null, so the next getEntryFormAndAnswers falls back to
        // the remote fetch.
        viewData = savedState.getParcelable(OUT_STATE_VIEW_DATA)
    }

    override fun saveState(outState: Bundle) {
        super.saveState(outState)
        outState.putParcelable(OUT_STATE_VIEW_DATA, viewData)
    }

    //endregion
    //==============================================================================================================


    //==============================================================================================================
    // region: constants
    companion object {
        private const val OUT_STATE_VIEW_DATA = "out_state_view_data_manage"
    }
    //endregion
    //==============================================================================================================

}

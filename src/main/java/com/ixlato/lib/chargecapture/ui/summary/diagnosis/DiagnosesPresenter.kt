/*
 * Loads the diagnoses for the summary screen through the interactor and keeps the latest view
 * model. It republishes that model through DiagnosesSubject so other observers receive it.
 * Selection changes and favorite toggles go through the interactor and end in onSuccess or
 * onError. Both of these repost the model, refresh the copy button and hide the progress
 * indicator. attachView must run before any other call, because it creates the subject that every
 * post needs.
 */
package com.ixlato.lib.chargecapture.ui.summary.diagnosis

import android.os.Bundle

import com.ixlato.lib.mvp2.Mvp
import com.ixlato.lib.mvp2.presenter.rx2.BasePresenterRx2
import com.ixlato.lib.rxscheduler.IObservableSchedulerRx2

/**
 * Diagnoses presenter implementation
 */
class DiagnosesPresenter(
        private val interactor: DiagnosesContract.Interactor,
        private val params: DiagnosesParams,
        schedulerRx2: IObservableSchedulerRx2,
        errorHandler: Mvp.ErrorHandler
) : BasePresenterRx2<DiagnosesContract.View>(
        schedulerRx2,
        errorHandler
), DiagnosesContract.Presenter {

    /**
     * Stays null until the first successful load or a state restore. While it is null, update,
     * toggle, save and copy-from-last-bill calls do nothing.
     */
    private var viewModel: DiagnosesContract.ViewModel? = null

    override fun attachView(view: DiagnosesContract.View) {
        super.attachView(view)
        // Creates a fresh subject so that an earlier model does not reach new subscribers. Posting
        // before this point would hit a null subject.
        DiagnosesSubject.reset()
    }

    override fun getDiagnoses() {
        // A cached or restored model is reposted without a reload. Only when there is no model are
        // the diagnoses fetched, seeded with the entry selection.
        viewModel?.let { DiagnosesSubject.post(it) } ?: run {
            view.showProgress(true)
            addDisposable(
                    interactor.getDiagnoses(params.currentlySelected.map { it.cleanForSelection() })
                            .compose(scheduler.scheduleSingle())
                            .subscribe(::onSuccess, ::onError)
            )
        }
    }

    override fun updateSelectedDiagnosis(selectedItems: List<CcDiagnosis>) {
        viewModel?.let {
            // Removal is judged by size alone. Going from 3 selected items to 2 counts as a
            // removal, while swapping one item for another at the same size does not.
            val isRemoved = it.selectedItems.size > selectedItems.size
            if (isRemoved) view.showProgressFull(true)
            addDisposable(
                    interactor.updatedSelectedDiagnosis(selectedItems, it, isRemoved)
                            .compose(scheduler.scheduleSingle())
                            .subscribe({ vm ->
                                onSuccess(vm)
                                if (isRemoved) view.showProgressFull(false)
                            }, { throwable ->
                                onError(throwable)
                                if (isRemoved) view.showProgressFull(false)
                            })
            )

            // Reposts the current model at once, before the async update finishes; onSuccess posts
            // the updated model later.
            DiagnosesSubject.post(it)
        }
    }

    override fun toggleDiagnosis(diagnosis: CcDiagnosis) {
        viewModel?.let {
            view.showProgress(true)
            // The cached selection is passed so the selection can be carried into the returned
            // model.
            addDisposable(interactor.toggleDiagnosisFavorite(diagnosis, it.selectedItems)
                    .compose(scheduler.scheduleSingle())
                    .subscribe(::onSuccess, ::onError))
        }
    }

    override fun saveSelectedDiagnoses() {
        viewModel?.let { model ->
            view.showProgressFull(true)

            // Included only new diagnoses
            val includedDiagnoses = model.selectedItems.filter { currentItem ->
                params.currentlySelected.firstOrNull { selected ->
                    selected.id == currentItem.id
                } == null
            }.toMutableList()

            // Excluded diagnoses
            val excludedDiagnoses = params.currentlySelected.filter { currentItem ->
                model.selectedItems.firstOrNull { selected ->
                    selected.id == currentItem.id
                } == null
            }.toMutableList()

            // The diff is by id. For example, entry {A,B} and current {B,C} give included [C] and
            // excluded [A]. When both lists are empty, nothing is saved and the view is told right
            // away.
            if (includedDiagnoses.isEmpty() && excludedDiagnoses.isEmpty()) {
                view.onSelectedDiagnosesSaved(model.selectedItems)
                view.showProgressFull(false)
            } else {
                addDisposable(interactor.saveDiagnoses(includedDiagnoses, excludedDiagnoses)
                        .compose(scheduler.scheduleCompletable())
                        .subscribe({
                            view.onSelectedDiagnosesSaved(model.selectedItems)
                            view.showProgressFull(false)
                        }, {
                            view.displayError(errorHandler.onError(it))
                            view.showProgressFull(false)
                        }))
            }
        }
    }

    /**
     * Needs a loaded model even though the copy itself does not use it.
     */
    override fun getDiagnosesFromLastBill() {
        viewModel?.let {
            view.showProgressFull(true)
            addDisposable(interactor.getDiagnosesFromLastBill()
                    .compose(scheduler.scheduleCompletable())
                    .subscribe({
                        // The cached model is not refreshed here.
                        view.onDiagnosesCopiedFromLastBill()
                        view.showProgressFull(false)
                    }, {
                        view.displayError(errorHandler.onError(it))
                        view.showProgressFull(false)
                    }))
        }
    }

    override fun saveState(outState: Bundle) {
        super.saveState(outState)
        // The saved model lets getDiagnoses repost it after recreation instead of loading again.
        outState.putParcelable(OUT_VIEW_MODEL, viewModel)
    }

    override fun restoreState(savedState: Bundle) {
        super.restoreState(savedState)
        viewModel = savedState.getParcelable(OUT_VIEW_MODEL)
    }

    /**
     * Called when diagnoses received successfully
     * @param model ViewModel to be displayed
     */
    private fun onSuccess(model: DiagnosesContract.ViewModel) {
        viewModel = model
        DiagnosesSubject.post(model)

        // Runs after the model is stored, so the button reflects the new selection.
        toggleCopyButton()

        // Finishing showing progress when we showed view model
        view.showProgress(false)
    }

    /**
     * Called on error.
     * @param throwable Exception.
     */
    private fun onError(throwable: Throwable?) {
        // On failure, the last good model is reposted so observers still get a value.
        viewModel?.let { DiagnosesSubject.post(it) }
        view.displayError(errorHandler.onError(throwable))
        toggleCopyButton()

        // Finishing showing progress when we showed error
        view.showProgress(false)
    }

    private fun toggleCopyButton() {
        viewModel?.let {
            // The button shows only when nothing is selected now and nothing was selected on
            // entry.
            view.showCopyDiagnosesButton(it.selectedItems.isEmpty() && params.currentlySelected.isEmpty())
        }
    }

    companion object {

        private const val OUT_VIEW_MODEL = "out_view_model"
    }
}

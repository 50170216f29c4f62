/*
 * Caches a view model holding the encounter form, its rules and the current answers, loading it
 * from the interactor once and reusing it afterwards. Error-message requests, form completion and
 * patient updates all read that cached form and rules, so they do nothing until a load or restore
 * has filled it. Patient updates merge new answers into the cache and push them to the view. The
 * cache is written to and read back from the saved-state bundle, so it survives recreation without
 * another load.
 */
package com.ixlato.lib.patientlist.ui.encounter.form

import android.os.Bundle
import com.ixlato.lib.forms.DhFormsImmutableMap
import com.ixlato.lib.mvp2.Mvp
import com.ixlato.lib.mvp2.presenter.rx2.BasePresenterRx2
import com.ixlato.lib.rxscheduler.IObservableSchedulerRx2
import timber.log.Timber

/**
 * Presenter loads the encounter form, merges patient update answers into it,
 * sends encounter info and provides error dialog messages.
 */
class DhEncounterFormPresenter(private val interactor: DhEncounterFormContract.Interactor,
                               schedulerRx: IObservableSchedulerRx2, errorHandler: Mvp.ErrorHandler) :
    BasePresenterRx2<DhEncounterFormContract.View>(schedulerRx, errorHandler),
    DhEncounterFormContract.Presenter {

  /**
   * Null until the first load finishes or saved state is restored; while null, showDiscargeDialog
   * answers false.
   */
  private var viewModel: DhEncounterFormContract.ViewModel? = null

  override fun getEntryFormAndAnswers() {
    // Only the first call reaches the interactor; later calls re-show the cached form and answers
    // without a progress indicator.
    if (viewModel == null) {
      view.showProgress(true)
      addDisposable(interactor.getEncounterForm()
          .compose(scheduler.schedule())
          .subscribe({
            viewModel = it
            view.setEntryForm(it.form, it.answers, false)
            view.showProgress(false)
          }, {
            view.displayError(errorHandler.onError(it))
            view.showProgress(false)
          }))
    } else {
      view.setEntryForm(viewModel!!.form, viewModel!!.answers, false)
    }
  }

  override fun getErrorDialogMessage(answers: DhFormsImmutableMap) {
    viewModel?.let { viewModel ->
      view.showProgress(true)
      addDisposable(interactor.getErrorDialogMessage(viewModel.form, viewModel.rules, answers)
          .compose(scheduler.schedule())
          .subscribe({ view.onEncounterRequiredError(it); view.showProgress(false) },
              { view.displayError(errorHandler.onError(it)); view.showProgress(false) }))
    }
  }

  override fun onFormCompleted(newAnswers: DhFormsImmutableMap) {
    viewModel?.let { viewModel ->
      view.showProgress(true)
      addDisposable(interactor.sendEncounterInfo(newAnswers, viewModel.form, viewModel.rules)
          .compose(scheduler.schedule())
          .subscribe({
            // A result without an encounter is treated as a validation failure, and its
            // errorMessage is shown instead.
            if (it.encounter != null) {
              view.onEncounterSaved(it.encounter, it.answersSentUp)
            } else {
              view.onEncounterRequiredError(it.errorMessage)
            }
            view.showProgress(false)
          }, {
            view.displayError(errorHandler.onError(it))
            view.showProgress(false)
          }))
    }
  }

  override fun onPatientUpdated(updatedAnswers: DhFormsImmutableMap) {
    viewModel = viewModel?.let {
      // Merge each key from the update into the viewModel.answers.
      val updateJson = updatedAnswers.toJsonObject()
      val viewModelJson = it.answers.toJsonObject()
      // Update keys overwrite existing ones and keys missing from the update are kept: old
      // {a:1,b:2} with update {b:3,c:4} gives {a:1,b:3,c:4}, logging only b.
      for (key in updateJson.keySet()) {
        val value = updateJson[key]
        if (viewModelJson.has(key) && value != viewModelJson[key]) {
          Timber.d("updating encounter from updated patient\nkey: $key value: $value")
        }
        viewModelJson.add(key, value)
      }

      // Set new answers from merging JSON from updated data and viewModel.answer.
      val answers = DhFormsImmutableMap(viewModelJson)
      it.copy(answers = answers).also {
        // Passing forceLoad as true pushes the merged answers into the form that is already
        // shown.
        view.setEntryForm(it.form, it.answers, forceLoad = true)
      }
    }
  }

  override fun restoreState(savedState: Bundle) {
    super.restoreState(savedState)
    // Restoring the cache lets getEntryFormAndAnswers skip the interactor after recreation.
    viewModel = savedState.getParcelable(OUT_VIEW_MODEL)
  }

  override fun saveState(outState: Bundle) {
    super.saveState(outState)
    outState.putParcelable(OUT_VIEW_MODEL, viewModel)
  }

  override fun showDiscargeDialog(answers: DhFormsImmutableMap): Boolean =
      viewModel?.showDiscargeDialog(answers) ?: false

  companion object {
    private const val OUT_VIEW_MODEL = "out_view_model"
  }
}

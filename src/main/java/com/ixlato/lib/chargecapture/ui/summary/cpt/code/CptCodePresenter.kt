/*
 * Holds the loaded CPT codes and the one selected code, and redraws the view from both after every
 * change. getCodes reuses the held codes unless a reload is forced or none are held; otherwise it
 * loads through the interactor on the scheduler and sends any failure through the error handler.
 * Both fields are written to and read back from the saved-state Bundle, so a recreated presenter
 * can redraw without loading again.
 */
package com.ixlato.lib.chargecapture.ui.summary.cpt.code

import android.os.Bundle

import com.ixlato.lib.chargecapture.ui.summary.cpt.shared.adapter.CptCodeSharedItem
import com.ixlato.lib.mvp2.Mvp
import com.ixlato.lib.mvp2.presenter.rx2.BasePresenterRx2
import com.ixlato.lib.rxscheduler.IObservableSchedulerRx2

import io.reactivex.functions.Consumer

class CptCodePresenter(
    private val interactor: CptCodeContract.Interactor,
    schedulerRx2: IObservableSchedulerRx2,
    errorHandler: Mvp.ErrorHandler
) :
    BasePresenterRx2<CptCodeContract.View>(schedulerRx2, errorHandler),
    CptCodeContract.Presenter {

    companion object {
        private const val OUT_CODES = "out_codes"
        private const val OUT_SELECTED_CODE = "out_selected_code"
    }

    /**
     * An empty list means nothing has loaded yet or the last load returned nothing, so the next
     * getCodes(false) loads again in either case.
     */
    private var codes = listOf<CptCodeSharedItem>()
    private var selectedCpt: CptCodeSharedItem? = null

    private fun updateUi() {
        // The empty state shows only for an empty list, and the next buttons show only while a
        // code is selected.
        view.setCodes(codes, selectedCpt, codes.isEmpty())
        view.showNextButtons(selectedCpt != null)
    }

    override fun getCodes(force: Boolean) {
        if (codes.isNotEmpty() && !force) {
            updateUi()
        } else {
            view.showProgress(true)
            addDisposable(
                interactor.getCodes()
                    .compose(scheduler.scheduleSingle())
                    .subscribe(
                        Consumer { codes ->
                            this.codes = codes
                            updateUi()
                            // Progress is hidden only after the list is redrawn; a failed load
                            // leaves the held codes and the selection unchanged.
                            view.showProgress(false)
                        },
                        Consumer { throwable ->
                            view.displayError(errorHandler.onError(throwable))
                            // Hiding the buttons after an error stops a save from starting with a
                            // code from a list that failed to refresh.
                            view.showNextButtons(false)
                            view.showProgress(false)
                        }
                    )
            )
        }
    }

    override fun onCptToggled(selected: CptCodeSharedItem?) {
        // Toggles by equality: with A selected, A gives null and B gives B; null always clears the
        // selection.
        selectedCpt = if (selectedCpt == selected) null else selected
        updateUi()
    }

    override fun onSaveAndAddAnotherClicked() {
        // Does nothing when no code is selected.
        selectedCpt?.let {
            view.onSaveAndAddAnotherClicked(it)
        }
    }

    override fun onSaveAndAddDiagnosesClicked() {
        selectedCpt?.let {
            view.onSaveAndAddDiagnosesClicked(it)
        }
    }

    override fun restoreState(savedState: Bundle) {
        super.restoreState(savedState)
        // A missing list is restored as empty, so the next getCodes(false) loads from the client.
        codes = savedState.getParcelableArrayList(OUT_CODES) ?: listOf()
        selectedCpt = savedState.getParcelable(OUT_SELECTED_CODE)
    }

    override fun saveState(outState: Bundle) {
        super.saveState(outState)
        outState.putParcelableArrayList(OUT_CODES, ArrayList(codes))
        // Nothing is written when no code is selected, so restoring reads back null.
        selectedCpt?.let { outState.putParcelable(OUT_SELECTED_CODE, it) }
    }
}

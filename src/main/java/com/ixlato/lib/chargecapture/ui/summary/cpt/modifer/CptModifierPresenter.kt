/*
 * Shows one modifier input item for a CPT code. The item is loaded once from the interactor,
 * cached in `input` and pushed to the view together with the save button state. On save, the
 * presenter turns the item into a CcCptCode. The cached item is written to and read from the
 * Bundle under OUT_INPUT, so after a restore getModifiers only re-renders instead of loading
 * again. Supervising physician changes build a new item and re-render it.
 */
package com.ixlato.lib.chargecapture.ui.summary.cpt.modifer

import android.os.Bundle

import com.ixlato.lib.chargecapture.ui.selection.CcSelection
import com.ixlato.lib.chargecapture.ui.summary.cpt.CcCptCode
import com.ixlato.lib.chargecapture.ui.summary.cpt.modifer.adapter.ModifierInputItem
import com.ixlato.lib.mvp2.Mvp
import com.ixlato.lib.mvp2.presenter.rx2.BasePresenterRx2
import com.ixlato.lib.rxscheduler.IObservableSchedulerRx2

class CptModifierPresenter(
    private val params: CptModifierParams,
    private val interactor: CptModifierContract.Interactor,
    schedulerRx2: IObservableSchedulerRx2,
    errorHandler: Mvp.ErrorHandler
) : BasePresenterRx2<CptModifierContract.View>(schedulerRx2, errorHandler), CptModifierContract.Presenter {

    companion object {
        private const val OUT_INPUT = "out_input"
    }

    /**
     * Null until the first successful load or a restore that found a value; while non-null,
     * getModifiers skips the interactor.
     */
    private var input: ModifierInputItem? = null

    override fun getModifiers() {
        if (input == null) {
            view.showProgress(true)
            addDisposable(interactor.getModifierInputItem()
                .compose(scheduler.scheduleSingle())
                .subscribe({ modifierInput ->
                    this.input = modifierInput
                    // The field is set before rendering, so a later getModifiers or save sees the
                    // same item the view shows.
                    setInputOnView(modifierInput)
                    view.showProgress(false)
                }, { throwable ->
                    view.displayError(errorHandler.onError(throwable))
                    view.showProgress(false)
                })
            )
        } else {
            setInputOnView(input!!)
        }
    }

    override fun restoreState(savedState: Bundle) {
        super.restoreState(savedState)
        // Yields null if nothing was saved under OUT_INPUT, in which case the next getModifiers
        // loads from the interactor.
        input = savedState.getParcelable<ModifierInputItem>(OUT_INPUT)
    }

    override fun saveModifiersAddAnother() {
        val cpt = saveModifiers()
        if (cpt != null) {
            view.onModifiersSavedAddAnother(cpt)
        }
    }

    override fun saveModifiersAddDiagnoses() {
        val cpt = saveModifiers()
        if (cpt != null) {
            view.onModifiersSavedAddDiagnoses(cpt)
        }
    }

    override fun saveState(outState: Bundle) {
        super.saveState(outState)
        outState.putParcelable(OUT_INPUT, input)
    }

    override fun updatedInput(input: ModifierInputItem) {
        getModifiers()
    }

    override fun updatedInputForSupervisingPhysician(supervisingPhysician: CcSelection?) {
        if (input != null) {
            // The answer is copied so the previous item's answer object is not changed; the new
            // item keeps every other field of the old one.
            val answers = this.input!!.answer.copy()
            answers.supervisingPhysician = supervisingPhysician
            this.input = ModifierInputItem(
                input!!.cpt,
                input!!.show,
                answers,
                input!!.modifiers,
                input!!.isAddOn,
                input!!.addOns,
                input!!.supervisingLevels,
                input!!.totalTimeRange
            )
            updatedInput(input!!)
        }
    }

    private fun saveModifiers(): CcCptCode? {
        // Returns null when nothing is loaded or enableSave is false; both save callers then skip
        // the view callback.
        return if (input != null && input!!.enableSave) {
            params.cptCode.createFromModifierInput(input!!)
        } else {
            null
        }
    }

    private fun setInputOnView(input: ModifierInputItem) {
        // The adapter takes a list, so the single item is wrapped in a one-element list.
        view.setModifierInput(listOf(input))
        view.setSaveButtonState(input.enableSave)
    }
}

/*
 * Defines the contract for the modifier screen. The view shows the input items and enables or
 * disables saving. The presenter loads modifiers, takes row edits and the supervising physician
 * choice, and saves in one of two ways.
 */
package com.ixlato.lib.chargecapture.ui.summary.cpt.modifer

import com.ixlato.lib.chargecapture.ui.selection.CcSelection
import com.ixlato.lib.chargecapture.ui.summary.cpt.CcCptCode
import com.ixlato.lib.chargecapture.ui.summary.cpt.modifer.adapter.ModifierInputItem
import com.ixlato.lib.mvp2.Mvp

import io.reactivex.Single

class CptModifierContract {

    interface View: Mvp.View {
        fun setModifierInput(input: List<ModifierInputItem>)
        fun setSaveButtonState(enableSave: Boolean)
        fun onModifiersSavedAddDiagnoses(cptCode: CcCptCode)
        fun onModifiersSavedAddAnother(cptCode: CcCptCode)
    }

    interface Presenter: Mvp.Presenter<View> {
        fun getModifiers()
        fun updatedInput(input: ModifierInputItem)
        fun updatedInputForSupervisingPhysician(supervisingPhysician: CcSelection?)
        fun saveModifiersAddAnother()
        fun saveModifiersAddDiagnoses()
    }

    /**
     * Supplies the screen's single root input item asynchronously, as one Single emission.
     */
    interface Interactor {
        fun getModifierInputItem(): Single<ModifierInputItem>
    }

}

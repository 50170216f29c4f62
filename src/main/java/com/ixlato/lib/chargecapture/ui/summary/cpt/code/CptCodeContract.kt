/*
 * Declares the CPT code screen's roles: the presenter loads codes through the interactor as an Rx
 * Single, then pushes the list, the current selection and next-button visibility to the view, and
 * sends the chosen code back to the view when a save button is used.
 */
package com.ixlato.lib.chargecapture.ui.summary.cpt.code

import com.ixlato.lib.chargecapture.ui.summary.cpt.shared.adapter.CptCodeSharedItem
import com.ixlato.lib.mvp2.Mvp
import io.reactivex.Single

class CptCodeContract {

    interface View : Mvp.View {
        fun setCodes(
            codes: List<CptCodeSharedItem>,
            selected: CptCodeSharedItem?,
            showEmptyState: Boolean
        )

        fun showNextButtons(show: Boolean)

        fun onSaveAndAddAnotherClicked(cptCode: CptCodeSharedItem)

        fun onSaveAndAddDiagnosesClicked(cptCode: CptCodeSharedItem)
    }

    interface Interactor {
        fun getCodes(): Single<List<CptCodeSharedItem>>
    }

    interface Presenter : Mvp.Presenter<View> {
        /**
         * When force is false and codes are already held, the presenter redraws them without
         * loading; otherwise it loads from the interactor.
         */
        fun getCodes(force: Boolean)

        fun onCptToggled(selected: CptCodeSharedItem?)

        fun onSaveAndAddAnotherClicked()

        fun onSaveAndAddDiagnosesClicked()
    }
}

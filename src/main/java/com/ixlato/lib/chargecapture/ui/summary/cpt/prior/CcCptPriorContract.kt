/*
 * MVP contract for the prior CPT screen. The interactor fetches prior CPT items by patient,
 * admission, billing and employee id. The presenter handles selection and the two save actions.
 * The view shows the list, toggles the next buttons and receives the saved CcCptCode.
 */
package com.ixlato.lib.chargecapture.ui.summary.cpt.prior

import com.ixlato.lib.chargecapture.ui.summary.cpt.CcCptCode
import com.ixlato.lib.chargecapture.ui.summary.cpt.shared.adapter.CptCodeSharedItem
import com.ixlato.lib.mvp2.Mvp

import io.reactivex.Single

class CcCptPriorContract {

    interface Interactor {

        fun getPriorCpts(
            patientId: String,
            admissionId: String,
            billingId: String,
            employeeId: String
        ): Single<List<CptCodeSharedItem>>
    }

    interface Presenter : Mvp.Presenter<View> {

        fun getPriorCpts()

        /**
         * A null selection means the selection was cleared.
         */
        fun onCptSelection(selection: CptCodeSharedItem?)

        fun onSaveAndAddAnotherClicked()

        fun onSaveAndAddDiagnosesClicked()
    }

    interface View : Mvp.View {

        fun onCptWithModifierClicked(item: CptCodeSharedItem)

        fun onSaveAndAddAnotherClicked(cptCode: CcCptCode)

        fun onSaveAndAddDiagnosesClicked(cptCode: CcCptCode)

        /**
         * `selected` may be null when no item is selected.
         */
        fun setPriorCpt(items: List<CptCodeSharedItem>, selected: CptCodeSharedItem?)

        fun showNextButtons(show: Boolean)
    }
}

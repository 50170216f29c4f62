/*
 * Groups the MVP interfaces for the CPT flow: the presenter handles the two save actions and holds
 * the last supervising level and physician, the interactor saves a code as an RxJava Single, and
 * the view is told which codes were saved.
 */
package com.ixlato.lib.chargecapture.ui.summary.cpt

import com.ixlato.lib.chargecapture.ui.selection.CcSelection
import com.ixlato.lib.mvp2.Mvp

import io.reactivex.Single

class CptFlowContract {
    interface View : Mvp.View {
        fun onCptCodesSaved(cptCodes: List<CcCptCode>)
        fun onCptCodesSavedAndSelectDiagnosis(cptCodes: List<CcCptCode>)
    }

    interface Presenter : Mvp.Presenter<View> {
        fun onSaveAndAddAnotherClicked(cptCode: CcCptCode)
        fun onSaveAndAddDiagnosesClicked(cptCode: CcCptCode)
        fun getCptCodes():List<CcCptCode>
        val lastSupervisingLevel: CcCptSupervisingLevel?
        val lastSupervisingPhysician : CcSelection?
    }

    interface Interactor {
        fun saveCptCode(cptCode: CcCptCode): Single<CcCptCode>
    }
}

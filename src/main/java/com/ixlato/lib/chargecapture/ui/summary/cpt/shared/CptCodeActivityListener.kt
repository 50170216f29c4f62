/*
 * Callbacks the host screen implements for a CPT code that needs modifiers or is being saved, each
 * given the triggering view and code.
 */
package com.ixlato.lib.chargecapture.ui.summary.cpt.shared

import android.view.View
import com.ixlato.lib.chargecapture.ui.summary.cpt.CcCptCode
import com.ixlato.lib.component.ui.DhBaseActionListener

interface CptCodeActivityListener : DhBaseActionListener {
    fun onCptModifierClicked(view: View, cptCode: CcCptCode)
    fun onSaveAndAddAnotherClicked(view: View, cptCode: CcCptCode)
    fun onSaveAndAddDiagnosesClicked(view: View, cptCode: CcCptCode)
}

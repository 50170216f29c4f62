/*
 * Callback the hosting activity implements to receive the patient ids chosen for bulk continuing.
 */
package com.ixlato.lib.patientlist.ui.bulkcontinuing.selection

import android.view.View
import com.ixlato.lib.component.ui.DhBaseActionListener

interface BulkSelectionActionListener: DhBaseActionListener {

    fun onPatientsToContinueClicked(view: View, patientIds: List<String>)
}

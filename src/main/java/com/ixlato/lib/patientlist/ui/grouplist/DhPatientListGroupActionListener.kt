/*
 * Listener through which the group list passes bulk-continue selection parameters to its host.
 */
package com.ixlato.lib.patientlist.ui.grouplist

import com.ixlato.lib.patientlist.ui.bulkcontinuing.selection.BulkSelectionParams
import com.ixlato.lib.patientlist.ui.widget.DhBaseActivityListener

interface DhPatientListGroupActionListener : DhBaseActivityListener {

    fun onBulkContinueClicked(params: BulkSelectionParams)
}

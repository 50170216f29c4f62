/*
 * Declares the callback a worklist host implements to receive bulk-continue clicks along with
 * their selection parameters.
 */
package com.ixlato.lib.patientlist.ui.worklist

import com.ixlato.lib.patientlist.ui.bulkcontinuing.selection.BulkSelectionParams
import com.ixlato.lib.patientlist.ui.widget.DhBaseActivityListener

interface DhPatientListWorklistActionListener: DhBaseActivityListener {
    fun onBulkContinueClicked(params: BulkSelectionParams)
}

package com.ixlato.lib.patientlist.ui.bulkcontinuing.confirm

import com.ixlato.lib.component.ui.DhBaseActionListener

/**
 * The host activity must implement this, because the controller casts its activity to it on
 * attach.
 */
interface BulkConfirmActionListener : DhBaseActionListener {

    /**
     * Invoked when bulk continuing is complete. This function will be passed a list of names of patients
     * that failed to be continued. If the list is empty then all patients were correctly continued
     */
    fun onBulkCompleted(notCompletedNames: List<String>)

}

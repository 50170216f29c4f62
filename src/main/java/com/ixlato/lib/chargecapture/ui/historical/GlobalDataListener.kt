/*
 * Callback contract for patient header details and a loading flag.
 */
package com.ixlato.lib.chargecapture.ui.historical

interface GlobalDataListener {
    fun updateGlobalInfo(patientName: String, dobString: String, mrn: String)
    fun showLoading(show: Boolean)
}

/*
 * Holds an alert display handler only between onStart and onStop: onStart creates one if none
 * exists and attaches the view, onStop detaches and drops it, and displayError does nothing
 * outside that span.
 */
package com.ixlato.lib.alert.delegate

import android.view.View
import com.ixlato.lib.alert.Alert
import com.ixlato.lib.alert.AlertDisplayHandler
import com.ixlato.lib.alert.AlertDisplayHandlerImpl

class AlertHandlerDelegateActivityImpl : AlertHandlerDelegateActivity {

    private var alertHandler: AlertDisplayHandler? = null

    override fun displayError(alert: Alert<*>) {
        alertHandler?.displayAlert(alert)
    }

    override fun onStart(viewForError: View) {
        if (alertHandler == null) {
            alertHandler = AlertDisplayHandlerImpl()
        }
        alertHandler?.attachView(viewForError)
    }

    override fun onStop() {
        alertHandler?.detachView()
        alertHandler = null
    }
}

/*
 * Binds alert display to a view between onAttach and onDetach: a handler is created on first
 * attach and given the view, and errors sent while no handler exists are silently dropped.
 */
package com.ixlato.lib.alert.delegate

import android.view.View
import com.ixlato.lib.alert.Alert
import com.ixlato.lib.alert.AlertDisplayHandler
import com.ixlato.lib.alert.AlertDisplayHandlerImpl

class AlertHandlerDelegateControllerImpl : AlertHandlerDelegateController {

    private var alertHandler: AlertDisplayHandler? = null

    override fun displayError(alert: Alert<*>) {
        alertHandler?.displayAlert(alert)
    }

    override fun onAttach(view: View) {
        if (alertHandler == null) {
            alertHandler = AlertDisplayHandlerImpl()
        }
        alertHandler?.attachView(view)
    }

    override fun onDetach() {
        alertHandler?.detachView()
        alertHandler = null
    }
}

/*
 * Shows alerts over a fragment's view from onStart to onStop, creating a handler when none exists
 * and discarding it on stop.
 */
package com.ixlato.lib.alert.delegate

import androidx.fragment.app.Fragment
import com.ixlato.lib.alert.Alert
import com.ixlato.lib.alert.AlertDisplayHandler
import com.ixlato.lib.alert.AlertDisplayHandlerImpl

class AlertHandlerDelegateFragmentImpl : AlertHandlerDelegateFragment {

    private var alertHandler: AlertDisplayHandler? = null

    override fun displayError(alert: Alert<*>) {
        alertHandler?.displayAlert(alert)
    }

    override fun onStart(fragment: Fragment) {
        if (alertHandler == null) {
            alertHandler = AlertDisplayHandlerImpl()
        }
        // The fragment must already have a view when onStart runs, otherwise the non-null
        // assertion throws.
        alertHandler?.attachView(fragment.view!!)
    }

    override fun onStop() {
        alertHandler?.detachView()
        alertHandler = null
    }
}

/*
 * Gives a view group alert display while it is attached to a window; before attach or after
 * detach, displayError does nothing.
 */
package com.ixlato.lib.alert.delegate

import android.view.View
import com.ixlato.lib.alert.Alert
import com.ixlato.lib.alert.AlertDisplayHandler
import com.ixlato.lib.alert.AlertDisplayHandlerImpl

class AlertHandlerDelegateViewGroupImpl : AlertHandlerDelegateViewGroup {

    private var alertHandler: AlertDisplayHandler? = null

    override fun displayError(alert: Alert<*>) {
        alertHandler?.displayAlert(alert)
    }

    override fun onAttachedToWindow(view: View) {
        if (alertHandler == null) {
            alertHandler = AlertDisplayHandlerImpl()
        }
        // Attaches to the top of the view hierarchy, or to the view itself if no root is returned.
        alertHandler?.attachView(view.rootView ?: view)
    }

    override fun onDetachedFromWindow() {
        alertHandler?.detachView()
        alertHandler = null
    }
}

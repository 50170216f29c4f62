package com.ixlato.lib.alert.delegate

import android.view.View
import com.ixlato.lib.alert.Alert

/**
 * Alert handling bound to a controller's attach and detach.
 */
interface AlertHandlerDelegateController {

    fun displayError(alert: Alert<*>)

    fun onAttach(view: View)

    fun onDetach()
}

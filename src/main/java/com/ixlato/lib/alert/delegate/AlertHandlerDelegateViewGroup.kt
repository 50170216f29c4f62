package com.ixlato.lib.alert.delegate

import android.view.View
import com.ixlato.lib.alert.Alert

/**
 * Alert handling bound to a view's window attach and detach.
 */
interface AlertHandlerDelegateViewGroup {

    fun displayError(alert: Alert<*>)

    fun onAttachedToWindow(view: View)

    fun onDetachedFromWindow()
}

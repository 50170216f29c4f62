package com.ixlato.lib.alert.delegate

import androidx.fragment.app.Fragment
import com.ixlato.lib.alert.Alert

/**
 * Alert handling bound to a fragment's onStart and onStop.
 */
interface AlertHandlerDelegateFragment {

    fun displayError(alert: Alert<*>)

    fun onStart(fragment: Fragment)

    fun onStop()
}

package com.ixlato.lib.alert.delegate

import android.view.View
import com.ixlato.lib.alert.Alert

/**
 * Alert handling bound to an activity's onStart and onStop.
 */
interface AlertHandlerDelegateActivity {

    fun displayError(alert: Alert<*>)

    fun onStart(viewForError: View)

    fun onStop()
}

package com.ixlato.lib.alert

import android.view.View

/**
 * Shows alerts on the view it is attached to, and takes them down again when that view goes away.
 */
interface AlertDisplayHandler {

    fun displayAlert(alert: Alert<*>)

    fun attachView(view: View)

    fun detachView()
}

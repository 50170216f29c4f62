package com.ixlato.lib.alert

import android.view.View

/**
 * Keeps the handle that each alert's show returns, so detachView can hand it back to remove.
 * Alerts that arrive while no view is attached are dropped.
 */
class AlertDisplayHandlerImpl : AlertDisplayHandler {

    private var view: View? = null
    private val shown = mutableListOf<Pair<Alert<Any?>, Any?>>()

    override fun displayAlert(alert: Alert<*>) {
        val view = view ?: return
        @Suppress("UNCHECKED_CAST")
        val typedAlert = alert as Alert<Any?>
        shown.add(typedAlert to typedAlert.show(view))
    }

    override fun attachView(view: View) {
        this.view = view
    }

    override fun detachView() {
        shown.forEach { (alert, handle) -> alert.remove(handle) }
        shown.clear()
        view = null
    }
}

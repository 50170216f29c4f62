/*
 * Declares the screen listener call that sets a subtitle's text, visibility and selectability.
 */
package com.ixlato.lib.chargecapture.ui

import com.ixlato.lib.component.ui.DhBaseActionListener

interface CcBaseActivityListener : DhBaseActionListener {
    fun setSubtitle(subtitle: String, show: Boolean, selectable: Boolean)
}

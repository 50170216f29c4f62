/*
 * Listens for Conductor controller changes and calls stopAllLoading on the given DhToolbarHelper
 * as soon as a push or pop begins. This keeps loading from the leaving screen from lingering on
 * the toolbar.
 */
package com.ixlato.lib.chargecapture

import android.view.ViewGroup
import com.bluelinelabs.conductor.Controller
import com.bluelinelabs.conductor.ControllerChangeHandler
import com.ixlato.lib.component.toolbar.DhToolbarHelper

/**
 * A conductor change listener that stops all toolbar loading when a change starts
 */
class CcActivityRouterHandler(
    private val toolbarHelper: DhToolbarHelper
) : ControllerChangeHandler.ControllerChangeListener {
    override fun onChangeStarted(to: Controller?, from: Controller?, isPush: Boolean, container: ViewGroup, handler: ControllerChangeHandler) {
        toolbarHelper.stopAllLoading()
    }

    /**
     * Nothing further is needed once the change completes.
     */
    override fun onChangeCompleted(to: Controller?, from: Controller?, isPush: Boolean, container: ViewGroup, handler: ControllerChangeHandler) {}
}

/*
 * Empty controller for the logged-in state: it inflates a bare View with no layout and is built
 * with an empty argument bundle.
 */
package com.ixlato.lib.login.ui.flow

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.ixlato.lib.component.ui.DhBaseController

internal class DhLoginFlowLoggedPlaceholderController(args: Bundle) :
    DhBaseController(args) {

    companion object {
        fun newInstance(): DhLoginFlowLoggedPlaceholderController {
            val args = Bundle.EMPTY
            return DhLoginFlowLoggedPlaceholderController(args)
        }
    }

    override fun inflateView(inflater: LayoutInflater, container: ViewGroup): View {
        return View(this.context)
    }
}

/*
 * Base class for slide pages. While attached, it holds the host activity as the intro listener and
 * clears it on detach, so button handlers that use ?. do nothing once the page is detached.
 */
package com.ixlato.lib.ohio.ui.page

import android.os.Bundle
import android.view.View
import com.bluelinelabs.conductor.Controller
import com.ixlato.lib.ohio.ui.main.DhOhioMainController

abstract class DhOhioBasePageController(
    args: Bundle
) : Controller(args) {

    var actionListener: DhOhioMainController.IntroActionListener? = null

    // region Controller life
    override fun onAttach(view: View) {
        super.onAttach(view)
        // Throws ClassCastException if the activity does not implement IntroActionListener.
        actionListener = activity as DhOhioMainController.IntroActionListener
    }

    override fun onDetach(view: View) {
        super.onDetach(view)
        actionListener = null
    }
    // endregion
}

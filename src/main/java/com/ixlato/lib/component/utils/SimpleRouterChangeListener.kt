/*
 * Adapts Conductor's change listener so subclasses override only the hooks they need. Each full
 * callback drops isPush, container and handler and calls the two-argument form, which by default
 * calls the no-argument form.
 */
package com.ixlato.lib.component.utils

import android.view.ViewGroup
import com.bluelinelabs.conductor.Controller
import com.bluelinelabs.conductor.ControllerChangeHandler

open class SimpleRouterChangeListener : ControllerChangeHandler.ControllerChangeListener {
	override fun onChangeCompleted(
		to: Controller?,
		from: Controller?,
		isPush: Boolean,
		container: ViewGroup,
		handler: ControllerChangeHandler
	) {
		onChangeCompleted(to, from)
	}

	override fun onChangeStarted(
		to: Controller?,
		from: Controller?,
		isPush: Boolean,
		container: ViewGroup,
		handler: ControllerChangeHandler
	) {
		onChangeStarted(to, from)
	}

	open fun onChangeStarted() {
	}

	/**
	 * An override that does not call super stops the no-argument hook from running.
	 */
	open fun onChangeStarted(to: Controller?, from: Controller?) {
		onChangeStarted()
	}
	
	open fun onChangeCompleted() {
	}
	
	open fun onChangeCompleted(to: Controller?, from: Controller?) {
		onChangeCompleted()
	}
}

/*
 * Shows a toast from a Context, View, Fragment or Conductor Controller, with either a string
 * resource id or a plain string. Each non-Context overload finds a Context and passes its
 * arguments on to the matching Context overload, which alone builds and shows the Toast.
 */
package com.ixlato.lib.component.utils

import android.content.Context
import android.view.View
import android.widget.Toast
import androidx.fragment.app.Fragment
import com.bluelinelabs.conductor.Controller

fun Context.toasty(contentResId: Int, time: Int = Toast.LENGTH_SHORT, useAppContext: Boolean = false) {
	// With useAppContext set, the toast is built on the application context instead of the
	// receiver, such as an Activity.
	val ctx = if(useAppContext) applicationContext else this
	Toast.makeText(ctx, contentResId, time).show()
}

fun Context.toasty(content: String, time: Int = Toast.LENGTH_SHORT, useAppContext: Boolean = false) {
	val ctx = if(useAppContext) applicationContext else this
	Toast.makeText(ctx, content, time).show()
}

fun View.toasty(contentResId: Int, time: Int = Toast.LENGTH_SHORT, useAppContext: Boolean = false) {
	context.toasty(contentResId, time, useAppContext)
}

fun View.toasty(content: String, time: Int = Toast.LENGTH_SHORT, useAppContext: Boolean = false) {
	context.toasty(content, time, useAppContext)
}

fun Fragment.toasty(contentResId: Int, time: Int = Toast.LENGTH_SHORT, useAppContext: Boolean = false) {
	// requireContext throws IllegalStateException when the fragment is not attached, so this must
	// run while it is attached.
	requireContext().toasty(contentResId, time, useAppContext)
}

fun Fragment.toasty(content: String, time: Int = Toast.LENGTH_SHORT, useAppContext: Boolean = false) {
	requireContext().toasty(content, time, useAppContext)
}

fun Controller.toasty(contentResId: Int, time: Int = Toast.LENGTH_SHORT, useAppContext: Boolean = false) {
	// A controller with no activity, for example one not yet attached, shows nothing and raises no
	// error.
	activity?.toasty(contentResId, time, useAppContext)
}

fun Controller.toasty(content: String, time: Int = Toast.LENGTH_SHORT, useAppContext: Boolean = false) {
	activity?.toasty(content, time, useAppContext)
}

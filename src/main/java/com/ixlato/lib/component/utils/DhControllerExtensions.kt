/*
 * Kotlin extensions that let a Conductor Controller reach its context, resources and fragment
 * manager, and close itself. Most of them use !!, so they throw when the controller has no
 * activity or resources attached.
 */
package com.ixlato.lib.component.utils

import android.app.Activity
import android.content.Context
import androidx.annotation.ArrayRes
import androidx.annotation.DimenRes
import androidx.annotation.StringRes
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.FragmentManager
import com.bluelinelabs.conductor.Controller

/**
 * Throws a NullPointerException when the controller is detached from its activity.
 */
val Controller.context: Context
	get() = activity!!

fun Controller.getDimensionPixelOffset(@DimenRes dimenResId: Int) =
		resources!!.getDimensionPixelOffset(dimenResId)


/**
 * The cast fails unless the hosting activity is an AppCompatActivity.
 */
val Controller.fragmentManager: FragmentManager
	get() = (activity as AppCompatActivity).supportFragmentManager

fun Controller.getString(@StringRes stringResId: Int): String =
		resources!!.getString(stringResId)

fun Controller.getStringArray(@ArrayRes arrayResId: Int): Array<String> =
		resources!!.getStringArray(arrayResId)

fun Controller.getText(resId: Int): CharSequence =
		resources!!.getText(resId)

/**
 * Pops this controller from its router, or sets [resultCode] and finishes the activity
 * when nothing else is on the back stack.
 */
fun Controller.popOrFinishActivity(resultCode: Int = Activity.RESULT_OK) {
	val router = router
	// With only this controller on the stack, popping it would leave the router empty, so the
	// activity is finished instead.
	if (router.backstackSize > 1) {
		router.popController(this)
	} else {
		// The safe calls make this a no-op when no activity is attached.
		activity?.setResult(resultCode)
		activity?.finish()
	}
}

fun Controller.getString(@StringRes stringResId: Int, vararg args: Any): String =
		resources!!.getString(stringResId, *args)

/*
 * Extension shortcuts that hand an intent, a source view and, where given, a request code to
 * ActivityUtils helpers. They let callers start an activity from an Activity, Fragment, Controller
 * or the Intent itself. The Intent overloads that take the view first forward to the host-receiver
 * extensions, and those call ActivityUtils, so every path ends in exactly one ActivityUtils call.
 * Controller.startActivity and Intent.startActivity pass the view's context as the starting
 * context.
 */
package com.ixlato.lib.component.ui

import android.app.Activity
import android.content.Intent
import android.view.View
import androidx.fragment.app.Fragment
import com.bluelinelabs.conductor.Controller

fun Activity.startActivity(intent: Intent, view: View) {
    ActivityUtils.startActivity(this, view, intent)
}

/**
 * Passes the same arguments as the view-first overload below; only the parameter order differs.
 */
fun Intent.startActivityForResultActivity(activity: Activity, view: View, requestCode: Int) {
    ActivityUtils.startActivityForResult(activity, view, this, requestCode)
}

fun Intent.startActivityForResultController(controller: Controller, view: View, requestCode: Int) {
    ActivityUtils.startActivityForResultController(controller, view, this, requestCode)
}

fun Intent.startActivityForResultFragment(fragment: Fragment, view: View, requestCode: Int) {
    ActivityUtils.startActivityForResultFragment(fragment, view, this, requestCode)
}

fun Fragment.startActivityForResultIntent(intent: Intent, view: View, requestCode: Int) {
    ActivityUtils.startActivityForResultFragment(this, view, intent, requestCode)
}

fun Fragment.startActivity(intent: Intent, view: View) {
    ActivityUtils.startActivityFragment(this, view, intent)
}


/**
 * Putting the view first gives this a different signature from the activity-first overload, which
 * lets both exist. It reaches the same ActivityUtils.startActivityForResult through
 * Activity.startActivityForResultIntent.
 */
fun Intent.startActivityForResultActivity(view: View, activity: Activity, requestCode: Int) {
    activity.startActivityForResultIntent(this, view, requestCode)
}

fun Intent.startActivityForResultController(view: View, controller: Controller, requestCode: Int) {
    controller.startActivityForResultIntent(this, view, requestCode)
}

fun Intent.startActivityForResultFragment(view: View, fragment: Fragment, requestCode: Int) {
    fragment.startActivityForResultIntent(this, view, requestCode)
}

fun Controller.startActivityForResultIntent(intent: Intent, view: View, requestCode: Int) {
    ActivityUtils.startActivityForResultController(this, view, intent, requestCode)
}

/**
 * The controller itself is not passed on; the view's context starts the activity, so no result is
 * routed back here.
 */
fun Controller.startActivity(intent: Intent, view: View) {
    ActivityUtils.startActivity(view.context, view, intent)
}

fun Activity.startActivityForResultIntent(intent: Intent, view: View, requestCode: Int) {
    ActivityUtils.startActivityForResult(this, view, intent, requestCode)
}

/**
 * Needs no host object, because the view supplies the context.
 */
fun Intent.startActivity(view: View) {
    ActivityUtils.startActivity(view.context, view, this)
}

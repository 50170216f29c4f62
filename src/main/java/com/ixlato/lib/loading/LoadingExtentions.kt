/*
 * Extension functions that send a show or hide loading request to a ViewGroup. An activity uses
 * the first child of its content root by default. Fragments and Conductor controllers use their
 * own view if it is a FrameLayout, otherwise its parent group, otherwise their activity. The
 * ViewGroup version always calls type.add before show or hide.
 */
package com.ixlato.lib.loading

import android.app.Activity
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.fragment.app.Fragment
import com.bluelinelabs.conductor.Controller

fun ViewGroup.showLoadingExt(type: LoadingType, show: Boolean) {
    type.add(this)

    if (show) {
        type.show(this)
    } else {
        type.hide(this)
    }
}

fun Activity.showLoadingExt(type: LoadingType, show: Boolean,
                            viewGroup: ViewGroup = findViewById<ViewGroup>(android.R.id.content)!!.getChildAt(0) as ViewGroup) {
    viewGroup.showLoadingExt(type, show)
}

fun Fragment.showLoadingExt(type: LoadingType, show: Boolean) {
    val viewParent = view?.parent

    when {
        // view is cast again because it is a property read, which the when check cannot
        // smart-cast.
        view is FrameLayout -> (view as FrameLayout).showLoadingExt(type, show)
        viewParent is ViewGroup -> viewParent.showLoadingExt(type, show)
        else -> activity?.showLoadingExt(type, show)
    }
}

fun Controller.showLoadingExt(type: LoadingType,
                              show: Boolean) {
    val viewParent = view?.parent

    when {
        // This is the same fallback order as the Fragment version; with no view and no activity,
        // nothing happens.
        view is FrameLayout -> (view as FrameLayout).showLoadingExt(type, show)
        viewParent is ViewGroup -> viewParent.showLoadingExt(type, show)
        else -> activity?.showLoadingExt(type, show)
    }
}

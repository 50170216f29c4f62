/*
 * Contract a hosting screen implements so that child controllers and fragments can push new
 * screens and drive shared chrome such as the title, subtitle, progress indicator, bottom
 * navigation, toolbar and top tabs, and can show errors.
 */
package com.ixlato.lib.component.ui

import androidx.fragment.app.Fragment
import com.bluelinelabs.conductor.Controller
import com.bluelinelabs.conductor.ControllerChangeHandler

interface DhBaseActionListener {
    fun pushController(
        controller: Controller,
        pushChangeHandler: ControllerChangeHandler? = null,
        popChangeHandler: ControllerChangeHandler? = null
    )

    /**
     * When no values are given, the fragment uses the HORIZONTAL animation and no tag.
     */
    fun pushFragment(
        fragment: Fragment,
        animation: DhFragmentAnimation = DhFragmentAnimation.HORIZONTAL,
        tag: String? = null
    )

    fun setTitle(title: CharSequence?)
    fun setSubtitle(subtitle: CharSequence?)
    fun showSubtitle(show: Boolean)
    fun showProgressIndicator(show: Boolean)
    fun showBottomNavigation(show: Boolean)
    fun showToolbar(show: Boolean)
    fun displayError(error: String)
    fun showTopTabs(show: Boolean)
}

/*
 * A Conductor activity whose root screen is the main controller, acting as the click listener for
 * the main, category, detail and internal-detail controllers. Each click pushes a new controller
 * onto the router, with horizontal change handlers for both push and pop. Overriding setSubtitle
 * also shows or hides the subtitle view.
 */
package com.ixlato.lib.locations2

import android.content.Context
import android.content.Intent
import android.view.View
import com.bluelinelabs.conductor.RouterTransaction
import com.bluelinelabs.conductor.changehandler.HorizontalChangeHandler
import com.ixlato.lib.component.ui.DhBaseConductorActivity
import com.ixlato.lib.component.utils.DhUtils
import com.ixlato.lib.locations2.models.LocationCategory
import com.ixlato.lib.locations2.models.LocationDetail
import com.ixlato.lib.locations2.models.LocationInternal
import com.ixlato.lib.locations2.ui.category.DhLocations2CategoryController
import com.ixlato.lib.locations2.ui.category.DhLocations2CategoryParams
import com.ixlato.lib.locations2.ui.detail.DhLocations2DetailController
import com.ixlato.lib.locations2.ui.internal.DhLocations2InternalDetailController
import com.ixlato.lib.locations2.ui.main.DhLocations2MainController

class DhLocations2Activity : DhBaseConductorActivity(),
        DhLocations2CategoryController.ActionListener,
        DhLocations2MainController.ActionListener,
        DhLocations2DetailController.ActionListener,
        DhLocations2InternalDetailController.ActionListener {

    companion object {
        /**
         * The intent has no extras, so the activity always starts at its root controller.
         */
        @JvmStatic
        fun getLaunchIntent(context: Context) = Intent(context, DhLocations2Activity::class.java)
    }

    override fun onInternalLocationClicked(view: View, internalLocation: LocationInternal) {
        // Push and pop both get a horizontal change handler, so going back uses the same handler type as
        // coming in.
        router.pushController(RouterTransaction.with(
                DhLocations2InternalDetailController.newInstance(internalLocation)).pushChangeHandler(HorizontalChangeHandler()).popChangeHandler(HorizontalChangeHandler()))
    }

    override fun onLocationAllCategoriesClicked(view: View) {
        // Default-constructed params are passed here, whereas onLocationCategoryClicked passes the
        // clicked category.
        router.pushController(RouterTransaction.with(
                DhLocations2CategoryController.newInstance(DhLocations2CategoryParams())).pushChangeHandler(HorizontalChangeHandler()).popChangeHandler(HorizontalChangeHandler()))
    }

    override fun onLocationCategoryClicked(view: View, locationCategory: LocationCategory) {
        router.pushController(RouterTransaction.with(
                DhLocations2CategoryController.newInstance(DhLocations2CategoryParams(locationCategory))).pushChangeHandler(HorizontalChangeHandler()).popChangeHandler(HorizontalChangeHandler()))
    }

    override fun onLocationDetailClicked(view: View, locationDetail: LocationDetail) {
        // The detail controller gets the clicked LocationDetail through newInstance.
        router.pushController(RouterTransaction.with(
                DhLocations2DetailController.newInstance(locationDetail)).pushChangeHandler(HorizontalChangeHandler()).popChangeHandler(HorizontalChangeHandler()))
    }

    override fun setSubtitle(subtitle: CharSequence?) {
        // super runs first to set the text, and then the view is hidden when the subtitle is null
        // or empty, so no blank row is left.
        super.setSubtitle(subtitle)
        DhUtils.setViewVisibility(subtitleView, !DhUtils.isEmpty(subtitle))
    }

    /**
     * A new main controller is built on each call.
     */
    override fun getRootController(): DhLocations2MainController = DhLocations2MainController.newInstance()
}

/*
 * Homescreen item properties for the user's own on-call status. They launch the on-call activity
 * and supply an OnCallStatusBottomButton, but only for the horizontal layout.
 * setupViewHorizontalView needs a view made by getHorizontalView and styles its icon, background
 * and both text views from the button action's image and colors.
 */
package com.ixlato.physicians.core.properties

import android.content.Context
import android.content.Intent
import android.view.View
import com.ixlato.homescreen.models.HsBaseActionProperties
import com.ixlato.homescreen.models.HsButtonAction
import com.ixlato.homescreen.ui.loadHomescreenBackground
import com.ixlato.homescreen.ui.loadHomescreenIcon
import com.ixlato.homescreen.ui.tintHomescreenIcon
import com.ixlato.lib.oncall2.ui.my.OnCallMyActivity
import com.ixlato.lib.oncall2.ui.status.OnCallStatusBottomButton

/**
 * Properties for the user's own on-call homescreen items.
 */
internal class MyOnCallProperties : HsBaseActionProperties() {

    override fun getActivityLaunchIntent(context: Context): Intent =
            OnCallMyActivity.getLaunchIntent(context)

    override fun getHorizontalView(context: Context): View =
            OnCallStatusBottomButton(context)

    override fun setupViewHorizontalView(view: View, buttonAction: HsButtonAction) {
        // This cast throws ClassCastException for a view not created by getHorizontalView.
        view as OnCallStatusBottomButton
        // Inside this block, this is the view's context, and that context is what getTextColor
        // receives below.
        with(view.context) {
            view.ivIcon.loadHomescreenIcon(buttonAction.image, true)
            view.ivIcon.tintHomescreenIcon(buttonAction.colors)
            view.loadHomescreenBackground(buttonAction)
            // Status and title share the same text color from the action's colors.
            view.tvStatus.setTextColor(buttonAction.colors.getTextColor(this))
            view.tvTitle.setTextColor(buttonAction.colors.getTextColor(this))
        }
    }

    companion object {
        const val TYPE = "my_on_call"
    }
}

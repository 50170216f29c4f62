/*
 * Action properties for buttons with no action: the launch intent is always null.
 */
package com.ixlato.homescreen.models

import android.content.Context
import android.content.Intent

class HsActionPropertiesNone : HsBaseActionProperties() {
    override fun getActivityLaunchIntent(context: Context): Intent? {
        return null
    }

    companion object {
        const val TYPE = "none"
    }
}

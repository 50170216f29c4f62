/*
 * Home screen action properties whose launch intent opens BacklineActivity, with no fields or
 * arguments of its own.
 */
package com.ixlato.physicians.core.properties

import android.content.Context
import android.content.Intent
import com.ixlato.homescreen.models.HsBaseActionProperties
import com.ixlato.lib.backline.view.BacklineActivity

class BacklineNumbersProperties : HsBaseActionProperties() {

    override fun getActivityLaunchIntent(context: Context): Intent {
        return BacklineActivity.getLaunchIntent(context)
    }

    companion object {
        const val TYPE = "hotlines"
    }

}

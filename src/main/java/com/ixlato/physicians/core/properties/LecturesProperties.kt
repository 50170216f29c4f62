/*
 * Homescreen item properties with no fields that open the lectures activity through its own launch
 * helper. TYPE is the key string for this item kind.
 */
package com.ixlato.physicians.core.properties

import android.content.Context
import android.content.Intent
import com.ixlato.homescreen.models.HsBaseActionProperties
import com.ixlato.lib.lectures.ui.DhLecturesActivity

internal class LecturesProperties : HsBaseActionProperties() {

    override fun getActivityLaunchIntent(context: Context): Intent =
            DhLecturesActivity.getLaunchIntent(context)

    companion object {
        internal const val TYPE = "lectures"
    }
}

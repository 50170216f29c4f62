/*
 * Homescreen item properties with no fields that open the on-call screen for who is on call
 * through its launch helper. TYPE is this item's key string.
 */
package com.ixlato.physicians.core.properties

import android.content.Context
import android.content.Intent
import com.ixlato.homescreen.models.HsBaseActionProperties
import com.ixlato.lib.oncall2.ui.who.OnCallWhoIsActivity

/**
 * Properties for On Call who's on button.
 */
internal class OnCallProperties : HsBaseActionProperties() {

    override fun getActivityLaunchIntent(context: Context): Intent =
            OnCallWhoIsActivity.getLaunchIntent(context)

    companion object {
        internal const val TYPE = "on_call"
    }
}

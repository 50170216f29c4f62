/*
 * Homescreen item properties with no fields of their own. getActivityLaunchIntent opens the
 * discussions list with a plain explicit intent, and TYPE is this item's key string.
 */
package com.ixlato.physicians.core.properties

import android.content.Context
import android.content.Intent
import com.ixlato.homescreen.models.HsBaseActionProperties
import com.ixlato.lib.discussions.ui.DiscussionsListActivity

internal class DiscussionsProperties : HsBaseActionProperties() {

    override fun getActivityLaunchIntent(context: Context): Intent =
            Intent(context, DiscussionsListActivity::class.java)

    companion object {
        internal const val TYPE = "discussions"
    }
}

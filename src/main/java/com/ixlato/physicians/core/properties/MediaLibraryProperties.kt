/*
 * Homescreen item properties with no fields that open the media grid activity through its launch
 * helper. TYPE is the key string identifying this item kind.
 */
package com.ixlato.physicians.core.properties

import android.content.Context
import android.content.Intent
import com.ixlato.homescreen.models.HsBaseActionProperties
import com.ixlato.lib.medialibrary.views.grid.DhMediaGridActivity

internal class MediaLibraryProperties : HsBaseActionProperties() {

    override fun getActivityLaunchIntent(context: Context): Intent =
            DhMediaGridActivity.getLaunchIntent(context)

    companion object {
        internal const val TYPE = "media"
    }
}

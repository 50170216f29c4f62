/*
 * Homescreen item properties with no fields that open the locations activity through its launch
 * helper. TYPE is the key string for this item kind.
 */
package com.ixlato.physicians.core.properties

import android.content.Context
import android.content.Intent
import com.ixlato.homescreen.models.HsBaseActionProperties
import com.ixlato.lib.locations2.DhLocations2Activity

internal class LocationsProperties : HsBaseActionProperties() {

    override fun getActivityLaunchIntent(context: Context): Intent =
            DhLocations2Activity.getLaunchIntent(context)

    companion object {
        internal const val TYPE = "locations"
    }
}

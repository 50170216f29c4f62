/*
 * Homescreen item properties with no fields that open the Dh4LokoActivity screen through its
 * launch helper. The TYPE string differs from the class name and is matched exactly as written.
 */
package com.ixlato.physicians.core.properties

import android.content.Context
import android.content.Intent
import com.ixlato.homescreen.models.HsBaseActionProperties
import com.ixlato.lib.loko.ui.Dh4LokoActivity

/**
 * Properties for locations list homescreen items.
 */
internal class LokoLocationsProperties : HsBaseActionProperties() {

    override fun getActivityLaunchIntent(context: Context): Intent =
            Dh4LokoActivity.getLaunchIntent(context)

    companion object {
        internal const val TYPE = "mednax_locations"
    }
}

/*
 * Home screen action properties whose launch intent opens DhCcActivity, taking nothing but the
 * context.
 */
package com.ixlato.physicians.core.properties

import android.content.Context
import android.content.Intent
import com.ixlato.homescreen.models.HsBaseActionProperties
import com.ixlato.lib.chargecapture.DhCcActivity

class ChargeCaptureProperties : HsBaseActionProperties() {

    override fun getActivityLaunchIntent(context: Context): Intent {
        return DhCcActivity.getLaunchIntent(context)
    }

    companion object {
        const val TYPE = "chargecapture"
    }

}

/*
 * Home screen action properties that open DhCalculatorActivity, passing along the title inherited
 * from HsBaseActionProperties.
 */
package com.ixlato.physicians.core.properties

import android.content.Context
import android.content.Intent
import com.ixlato.homescreen.models.HsBaseActionProperties
import com.ixlato.lib.calculator2.ui.DhCalculatorActivity

class CalculatorsProperties : HsBaseActionProperties() {

    override fun getActivityLaunchIntent(context: Context): Intent {
        return DhCalculatorActivity.getLaunchIntent(context, getTitle())
    }

    companion object {
        const val TYPE = "calculators"
    }

}

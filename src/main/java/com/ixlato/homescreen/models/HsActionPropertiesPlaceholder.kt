/*
 * Action properties that open the placeholder screen, passing it the serialized title or, failing
 * that, the button name.
 */
package com.ixlato.homescreen.models

import android.content.Context
import android.content.Intent
import com.ixlato.homescreen.ui.placeholder.HsPlaceholderActivity

class HsActionPropertiesPlaceholder : HsBaseActionProperties() {
    override fun getActivityLaunchIntent(context: Context): Intent {
        return HsPlaceholderActivity.getLaunchIntent(context, getTitle())
    }
}

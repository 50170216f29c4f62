/*
 * Hosts the backline numbers screen with a new DhBacklineNumbersController as root, and implements
 * the OnNumberClicked listener that controller casts its activity to.
 */
package com.ixlato.lib.backline.view

import android.content.Context
import android.content.Intent
import com.bluelinelabs.conductor.Controller
import com.ixlato.lib.component.ui.DhBaseConductorActivity

class BacklineActivity: DhBaseConductorActivity(), DhBacklineNumbersController.OnNumberClicked {
    override fun getRootController(): Controller = DhBacklineNumbersController.newInstance()

    companion object {
        @JvmStatic
        fun getLaunchIntent(context: Context): Intent = Intent(context, BacklineActivity::class.java)
    }
}

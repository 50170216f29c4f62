/*
 * Hosts the environment picker. getLaunchIntent packs the selected environment and the full list
 * into intent extras. getRootController reads them back under the same keys and builds the
 * DhLoginEnvironmentController from them.
 */
package com.ixlato.lib.login.environment

import android.content.Context
import android.content.Intent

import com.bluelinelabs.conductor.Controller
import com.ixlato.lib.component.ui.DhBaseConductorActivity
import com.ixlato.lib.component.utils.toArrayList
import com.ixlato.lib.login.R

/**
 * Screen that allows user to switch between Environments.
 */
class DhLoginEnvironmentActivity : DhBaseConductorActivity() {

    override fun getRootController(): Controller {
        // Both extras must be present; the !! throws when the activity is started without the
        // extras that getLaunchIntent adds.
        val selectedEnvironment = intent.getParcelableExtra<DhLoginEnvironment>(
            "extra_selected"
        )!!
        val environments =
            intent.getParcelableArrayListExtra<DhLoginEnvironment>(
                "extra_environment"
            )!!

        return DhLoginEnvironmentController.newInstance(selectedEnvironment, environments)
    }

    override fun getContentLayoutId(): Int =
        R.layout.dh_activity_conductor

    companion object {

        /**
         * The list is converted to an ArrayList because the activity reads it back with
         * getParcelableArrayListExtra.
         */
        @JvmStatic
        fun getLaunchIntent(context: Context, selectedEnvironment: DhLoginEnvironment,
                            environments: List<DhLoginEnvironment>): Intent =
            Intent(context, DhLoginEnvironmentActivity::class.java)
                .putExtra("extra_selected", selectedEnvironment)
                .putExtra("extra_environment", environments.toArrayList())
    }
}

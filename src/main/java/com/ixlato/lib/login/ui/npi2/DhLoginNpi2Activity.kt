/*
 * Hosts the NPI entry controller as its root screen, passing it the auth token and any existing
 * NPI from the launch extras and always opening it in edit mode. When the controller reports a
 * valid number or no number, the activity returns RESULT_OK with that number under
 * ON_RESULT_NPI_NUMBER and finishes.
 */
package com.ixlato.lib.login.ui.npi2

import android.app.Activity
import android.content.Context
import android.content.Intent
import com.bluelinelabs.conductor.Controller
import com.ixlato.lib.component.ui.DhBaseConductorActivity

class DhLoginNpi2Activity : DhBaseConductorActivity(),
    DhLoginNpi2Controller.ActionListener{

    override fun getRootController(): Controller {
        val token = intent.getStringExtra(EXTRA_AUTH_TOKEN)
        val npi = intent.getStringExtra(EXTRA_NPI_NUMBER)

        return DhLoginNpi2Controller.newInstance(token, npi, true)
    }

    override fun onNpiNumberNone() {
        // Having no number is returned as an empty string, so callers read an empty result as no
        // NPI.
        onNpiNumberValid("")
    }

    override fun onNpiNumberValid(npi: String) {
        setResult(Activity.RESULT_OK, Intent().putExtra(ON_RESULT_NPI_NUMBER, npi))
        finish()
    }

    companion object {
        private const val EXTRA_AUTH_TOKEN = "extra_auth_token"
        private const val EXTRA_NPI_NUMBER = "extra_npi_number"

        const val ON_RESULT_NPI_NUMBER = "on_result_npi_number"

        @JvmStatic
        fun getLaunchIntent(context: Context, authToken: String, npiNumber: String?) =
            Intent(context, DhLoginNpi2Activity::class.java)
                .putExtra(EXTRA_AUTH_TOKEN, authToken)
                .putExtra(EXTRA_NPI_NUMBER, npiNumber)
    }
}

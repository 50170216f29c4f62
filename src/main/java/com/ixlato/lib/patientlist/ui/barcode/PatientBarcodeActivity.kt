/*
 * Hosts the barcode scanning controller in a Conductor activity. It reads the barcode type and the
 * user's current location from the intent that getLaunchIntent builds.
 */
package com.ixlato.lib.patientlist.ui.barcode

import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.bluelinelabs.conductor.Controller
import com.ixlato.lib.barcode.BarcodeType
import com.ixlato.lib.component.ui.DhBaseConductorActivity
import com.ixlato.lib.patientlist.R
import com.ixlato.lib.patientlist.model.DhLocation

class PatientBarcodeActivity : DhBaseConductorActivity() {

    override fun getRootController(): Controller {
        // The type travels as its enum ordinal and defaults to ALL; the ordinal indexes values()
        // directly, so it relies on BarcodeType keeping the same constant order.
        val typeId = intent.getIntExtra(EXTRA_TYPE, BarcodeType.ALL.ordinal)
        val type = BarcodeType.values()[typeId]
        // Launching without the location extra fails fast with IllegalArgumentException instead of
        // building a controller.
        val currentLocation = intent.getParcelableExtra<DhLocation>(EXTRA_CURRENT_LOCATION) ?: throw IllegalArgumentException("Need to pass in the current location of the user for a new patient.")
        return PatientBarcodeController.newInstance(type, currentLocation)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        toolbarHelper.setNavigationIcon(R.drawable.dh_ic_action_cancel)
        showSubtitle(false)
    }

    companion object {

        private const val EXTRA_TYPE = "extra_barcode_type"
        private const val EXTRA_CURRENT_LOCATION = "extra_current_location"

        @JvmStatic
        fun getLaunchIntent(context: Context, type: BarcodeType, currentLocation: DhLocation) =
            Intent(context, PatientBarcodeActivity::class.java)
                .putExtra(EXTRA_TYPE, type.ordinal)
                .putExtra(EXTRA_CURRENT_LOCATION, currentLocation)
    }
}

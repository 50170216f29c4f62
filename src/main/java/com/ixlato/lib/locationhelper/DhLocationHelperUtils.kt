/*
 * Supports the location flow by building the permission rationale text with the application name
 * and checking that the GPS provider is enabled. When GPS is off, the check shows a dialog that
 * can open the system location settings and reports false.
 */
package com.ixlato.lib.locationhelper

import android.content.Context
import android.content.Intent
import android.location.LocationManager
import android.provider.Settings
import androidx.appcompat.app.AlertDialog
import com.ixlato.lib.component.permissions.DhPermissionUtils

object DhLocationHelperUtils {

    /**
     * Method to get the permission rational using as placeholder the application name
     */
    @JvmStatic
    fun getRationalSortedBy(context: Context) = context.getString(R.string.dh_location_helper_permission_rational_sort, DhPermissionUtils.getApplicationName(context))

    /**
     * Extra validation to ensure that we will only work when there the GPS is enabled
     */
    fun checkGpsStatus(context: Context): Boolean {

        val locationManager = context.getSystemService(Context.LOCATION_SERVICE) as LocationManager

        // Returns false as soon as the dialog is shown, without waiting for the user, so a caller
        // such as startLocationRequest skips the permission request and must be run again after
        // GPS is enabled.
        return if (!locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
            val alertDialog = AlertDialog.Builder(context)
            alertDialog.setTitle(context.getString(R.string.dh_location_helper_title))
            alertDialog.setMessage(context.getString(R.string.dh_location_helper_dialog))
            alertDialog.setNegativeButton(context.getString(R.string.dh_location_helper_cancel), null)
            alertDialog.setPositiveButton(context.getString(R.string.dh_location_helper_enable)) { _, _ ->
                context.startActivity(Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS))
            }
            alertDialog.show()

            false
        } else
            true
    }
}

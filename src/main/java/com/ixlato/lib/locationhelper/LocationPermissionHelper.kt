/*
 * Wraps the location permission for the chosen accuracy and shows the two dialogs around a
 * permission request, both titled the same and showing the caller's rationale text.
 * showRationale's positive button runs a callback that the caller passes in. onPermissionDenied's
 * positive button opens the app settings screen instead. requestCode and
 * actionAfterPermissionAccepted are exposed but not read inside this class.
 */
package com.ixlato.lib.locationhelper

import android.content.Context
import android.content.Intent.FLAG_ACTIVITY_NEW_TASK
import androidx.appcompat.app.AlertDialog
import com.ixlato.lib.component.permissions.DhPermissionUtils

class LocationPermissionHelper(private val context: Context,
                               private val accuracy: DhLocationHelper.Accuracy,
                               val requestCode: Int,
                               private val permissionRational: String,
                               val actionAfterPermissionAccepted: () -> Unit) {

    /**
     * Read on each access, so it always matches the accuracy given at construction.
     */
    val permission: String get() = accuracy.permission

    fun onPermissionDenied() {
        AlertDialog.Builder(context).apply {
            setTitle(R.string.dh_permission_error_title)
            setMessage(permissionRational)
            // A null listener leaves the button to just dismiss the dialog.
            setNegativeButton(R.string.dh_permission_btn_negative, null)
            // NEW_TASK is added because the context may not be an Activity, and starting an
            // activity from such a context needs that flag.
            setPositiveButton(R.string.dh_permission_btn_positive, { _, _ ->
                context.startActivity(DhPermissionUtils.getLaunchSettingsIntent(context).addFlags(FLAG_ACTIVITY_NEW_TASK))
            })
            show()
        }
    }

    fun showRationale(performPermissionRequest: () -> Unit) {
        AlertDialog.Builder(context).apply {
            setTitle(R.string.dh_permission_error_title)
            setMessage(permissionRational)
            setNegativeButton(R.string.dh_permission_btn_negative, null)
            setPositiveButton(R.string.dh_permission_btn_positive, { _, _ ->
                performPermissionRequest()
            })
            show()
        }
    }
}

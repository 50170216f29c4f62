/*
 * Checks whether Google Play services can be used and starts push-token registration when needed.
 * Availability is queried fresh on every call through the lazily fetched GoogleApiAvailability
 * instance. The two checkGooglePlayServices variants report a problem in different ways: one shows
 * a dialog on an Activity, and the other returns a PendingIntent for callers without UI.
 * updatePushToken wipes the stored state in DhFcmPrefs and then runs performGcmRegistrationCheck,
 * which enqueues DhFcmRegistrationService only when the stored token is empty or not marked as
 * synced.
 */
package com.ixlato.lib.push.fcm

import android.app.Activity
import android.app.PendingIntent
import android.content.Context
import android.content.DialogInterface
import android.text.TextUtils
import com.google.android.gms.common.ConnectionResult
import com.google.android.gms.common.GoogleApiAvailability
import timber.log.Timber

/** Helper for FCM notification registration. */
class DhFcmHelper(context: Context) {

  companion object {
    /**
     * Request code passed to both getErrorDialog and getErrorResolutionPendingIntent, so results
     * from either path carry the same code.
     */
    const val GMS_ERROR_REQUEST_CODE = 1985
  }

  /**
   * Only the application context is kept, so the helper holds no reference to the Activity or
   * service that created it.
   */
  private val context: Context = context.applicationContext
  /**
   * Fetched on first use without locking.
   */
  private val gmsAvailability = lazy(LazyThreadSafetyMode.NONE) { GoogleApiAvailability.getInstance() }

  /**
   * Not cached, so a change such as the user updating Play services is seen on the next call.
   */
  private val isGooglePlayServicesAvailable: Int
    get() = gmsAvailability.value.isGooglePlayServicesAvailable(context)

  /**
   * Returns true only for SUCCESS. Any other code returns false, and only the three codes below
   * also show a dialog.
   */
  fun checkGooglePlayServices(activity: Activity, dialogCancelListener: DialogInterface.OnCancelListener?): Boolean {
    // Get the result code from isGooglePlayServicesAvailable().
    when (val availability = isGooglePlayServicesAvailable) {
      ConnectionResult.SUCCESS -> return true
      // These codes get a system dialog attached to the given activity. Every other failure code
      // falls to the empty branch and returns false with no UI.
      ConnectionResult.SERVICE_MISSING,
      ConnectionResult.SERVICE_VERSION_UPDATE_REQUIRED,
      ConnectionResult.SERVICE_INVALID -> {
        val dialog = gmsAvailability.value.getErrorDialog(activity,
                                                          availability,
                                                          GMS_ERROR_REQUEST_CODE,
                                                          dialogCancelListener)
        // The method still returns false after showing the dialog. Cancelling the dialog is
        // reported only through dialogCancelListener.
        dialog.show()
      }
      else                             -> {
      }
    }
    return false
  }

  /**
   * Returns null on SUCCESS. For any other code it returns whatever
   * getErrorResolutionPendingIntent yields for that code and the shared request code.
   */
  fun checkGooglePlayServices(): PendingIntent? {
    when (val availability = isGooglePlayServicesAvailable) {
      // Google Play Services is available! woot!
      ConnectionResult.SUCCESS -> return null
      else   -> return gmsAvailability.value
          .getErrorResolutionPendingIntent(context,
                                           availability,
                                           GMS_ERROR_REQUEST_CODE)
    }
  }

  fun updatePushToken() {
    // Clearing sets the token to an empty string, so the check below always enqueues registration.
    // It also turns error notifications back on.
    DhFcmPrefs.clear(context)
    performGcmRegistrationCheck()
  }

  fun performGcmRegistrationCheck() {
    val pushToken = DhFcmPrefs.getRegistrationTokenFromPrefs(context)
    Timber.d("GCM Registration Token: %s", pushToken)
    // For example, token "abc" with synced=true does nothing, while token "abc" with synced=false
    // enqueues the service, which only resends the stored token.
    if (TextUtils.isEmpty(pushToken) || !DhFcmPrefs.isTokenSyncedWithServer(context)) {
      startRegistration()
    }
  }

  private fun startRegistration() {
    DhFcmRegistrationService.start(context)
  }
}

/*
 * Runs FCM token registration as queued background work and reports Play services problems as a
 * notification. onHandleWork asks DhFcmHelper for a resolution PendingIntent. If one is returned,
 * it shows the error notification unless the user dismissed it before. Otherwise registerWithGcm
 * fetches a token, retrying with doubling sleeps, stores it in DhFcmPrefs, and hands it to the
 * injected DhFcmProvider, saving the returned result as the synced flag. DismissService, started
 * from the notification's action, disables future error notifications and cancels the current one.
 */
package com.ixlato.lib.push.fcm

import android.app.IntentService
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.SystemClock
import android.text.TextUtils
import androidx.annotation.ColorRes
import androidx.core.app.JobIntentService
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import androidx.core.content.ContextCompat
import com.google.firebase.iid.FirebaseInstanceId
import java.util.Random
import org.koin.android.ext.android.inject
import timber.log.Timber

/**
 * Register for GCM and display any failure notifications.
 */
class DhFcmRegistrationService : JobIntentService() {

  companion object {
    const val TAG = "DhFcmRegistrationService"

    /**
     * Base delay in milliseconds. A random 0–999 ms is added once per backoff sequence.
     */
    private const val BACKOFF_MILLIS = 2000
    /**
     * Allows five sleeps, so there are at most six token reads. For example, with a random part of
     * 300 the delays are 2300, 4600, 9200, 18400 and 36800 ms.
     */
    private const val MAX_BACKOFF_ATTEMPTS = 5
    /**
     * Notification id used both to post the error and to cancel it in DismissService.
     */
    private const val GCM_NOTIFICATION = 3895
    private const val NOTIFICATION_CHANNEL_ID = TAG

    // Starts the registration service
    @JvmStatic
    fun start(context: Context) {
      // The job id comes from the class name's hash, so every enqueue for this service uses the
      // same id.
      JobIntentService.enqueueWork(context,
                                   DhFcmRegistrationService::class.java,
                                   DhFcmRegistrationService::class.java.simpleName.hashCode(),
                                   Intent(context, DhFcmRegistrationService::class.java))
    }

    @JvmStatic
    private fun getDismissAction(context: Context): NotificationCompat.Action {
      // Request code 1 with FLAG_UPDATE_CURRENT means repeated calls reuse and update a single
      // PendingIntent.
      val pendingIntent = PendingIntent.getService(context,
                                                   1,
                                                   Intent(context,
                                                          DismissService::class.java),
                                                   PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE)
      return NotificationCompat.Action(R.drawable.dh_fcm_notif_action_dismiss,
                                       context.getString(R.string.dh_fcm_error_notification_action_dismiss),
                                       pendingIntent)
    }

    // Show a notification with the failure from the GMS play services
    @JvmStatic
    fun showErrorNotification(context: Context, pi: PendingIntent, @ColorRes colorRes: Int) {
      // The text is a fixed fallback string. The actual availability code is not shown to the
      // user.
      val message = context.getString(R.string.dh_fcm_error_notification_message_fallback)
      // Build the notification.
      val builder = NotificationCompat.Builder(context, NOTIFICATION_CHANNEL_ID)
      builder.color = ContextCompat.getColor(context, colorRes)
      builder.setContentTitle(context.getString(R.string.dh_fcm_error_notification_title))
      builder.setContentText(message)
      builder.setSmallIcon(R.drawable.dh_fcm_notif_small_icon)
      builder.setStyle(NotificationCompat.BigTextStyle().bigText(message))
      builder.addAction(getDismissAction(context))
      // Tapping the notification body launches the Play services resolution intent.
      builder.setContentIntent(pi)
      builder.priority = NotificationCompat.PRIORITY_HIGH
      builder.setChannelId(NOTIFICATION_CHANNEL_ID)

      // Issue the notification.
      val notification = builder.build()
      // Channels exist only on Android O and later. The channel is created before notify() is
      // called, and creating it again with the same id is allowed.
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
        // Create the NotificationChannel
        val nm = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        val channel =
            NotificationChannel(NOTIFICATION_CHANNEL_ID,
                                context.getString(R.string.dh_fcm_error_channel_title),
                                NotificationManager.IMPORTANCE_HIGH)
        channel.setShowBadge(true)
        channel.description = context.getString(R.string.dh_fcm_error_channel_desc)
        nm.createNotificationChannel(channel)
      }
      // A fixed id means a new error replaces any earlier one instead of stacking.
      NotificationManagerCompat.from(context).notify(GCM_NOTIFICATION, notification)
    }
  }

  class DismissService : IntentService(TAG) {

    companion object {
      val TAG: String = DismissService::class.java.simpleName
    }

    override fun onHandleIntent(intent: Intent?) {
      // This stays off until DhFcmPrefs.clear sets it back to true.
      DhFcmPrefs.setShouldShowError(applicationContext, false)
      NotificationManagerCompat.from(applicationContext).cancel(GCM_NOTIFICATION)
    }
  }

  private val random: Random by lazy(LazyThreadSafetyMode.NONE) { Random() }
  /**
   * Resolved through Koin, so a DhFcmProvider binding must be available when this is first read.
   */
  private val provider: DhFcmProvider by inject()
  private val fcmHelper = lazy(LazyThreadSafetyMode.NONE) { DhFcmHelper(applicationContext) }
  private val colorPrimary: Int
    get() = provider.getAppPrimaryColorResId()

  /**
   * Current sleep in milliseconds. Zero means the first delay has not been picked yet.
   */
  private var backoffCount: Long = 0
  private var backoffAttempts: Int = 0

  /**  Show an error notification. */
  private fun showErrorNotification(intent: PendingIntent) {
    if (DhFcmPrefs.shouldShowError(applicationContext)) {
      showErrorNotification(this, intent, colorPrimary)
    }
    stopSelf()
  }

  protected override fun onHandleWork(intent: Intent) {
    // A non-null intent means Play services is not usable, so no token fetch is attempted.
    val pi = fcmHelper.value.checkGooglePlayServices()
    if (pi != null) {
      showErrorNotification(pi)
    } else {
      registerWithGcm()
    }
  }

  // Perform GCM registration and send notifications to the server
  // Basic retry operation with exponential backoff
  private fun registerWithGcm() {
    // A stored non-empty token skips fetching and goes straight to the sync step.
    var pushToken = DhFcmPrefs.getRegistrationTokenFromPrefs(applicationContext)

    if (TextUtils.isEmpty(pushToken)) {
      try {
        val instance = FirebaseInstanceId.getInstance()

        // Uses the synchronous token getter. A null or empty result is treated as "not ready yet"
        // and retried.
        @Suppress("DEPRECATION")
        pushToken = instance.token
        if (pushToken == null || pushToken.isEmpty()) {
          if (backoffAttempts >= MAX_BACKOFF_ATTEMPTS) {
            Timber.e("Continually Failed to register with GCM after backing off. ")
            DhFcmPrefs.setTokenSyncedWithServer(applicationContext, false)
            DhFcmPrefs.setRegistrationTokenInPrefs(applicationContext, "")
            stopSelf()
          } else {
            // The random delay is picked once. Each later retry doubles the previous delay.
            if (backoffCount == 0L) {
              backoffCount = BACKOFF_MILLIS + random.nextInt(1000).toLong()
            }
            // Blocks this worker thread for the whole delay.
            SystemClock.sleep(backoffCount)
            backoffCount *= 2
            backoffAttempts++
            registerWithGcm()
          }
          // Returns after the recursive call so that outer frames do not repeat the sync step,
          // which the innermost call has already done.
          return
        } else {
          DhFcmPrefs.setRegistrationTokenInPrefs(applicationContext, pushToken)
        }
      } catch (e: Exception) {
        // An exception is not retried. The stored token stays unchanged and the sync flag is
        // cleared.
        Timber.e(e, "Error getting registration token.")
        DhFcmPrefs.setTokenSyncedWithServer(applicationContext, false)
        stopSelf()
        return
      }
    }

    // The token is non-empty here, coming either from prefs or from the fetch above.
    if (!DhFcmPrefs.isTokenSyncedWithServer(applicationContext)) {
      resetBackoff()
      // A false result leaves the flag unset, so the next performGcmRegistrationCheck enqueues the
      // service again.
      DhFcmPrefs.setTokenSyncedWithServer(applicationContext, sendGcmPushTokenToServer(pushToken!!))
    }
    stopSelf()
  }

  private fun resetBackoff() {
    backoffAttempts = 0
    // Restores the attempt count and picks a new random first delay for the next sequence.
    backoffCount = BACKOFF_MILLIS + random.nextInt(1000).toLong()
  }

  private fun sendGcmPushTokenToServer(pushToken: String): Boolean {
    return provider.sendGcmPushTokenToServer(pushToken)
  }
}

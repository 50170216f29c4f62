package com.ixlato.lib.notifications.dismiss

import android.app.IntentService
import android.content.Context
import android.content.Intent

import com.ixlato.lib.notifications.DhNotificationsSingleton
import com.ixlato.lib.notifications.notify.DhNotificationsSoundService

/**
 * Handles the dismissal of notifications. [IntentService.onHandleIntent] is called on a
 * background thread, so no work here blocks the UI thread
 */
class DhNotificationsDismissService : IntentService("DhNotificationsDismissService") {

    /**
     * Removes the dismissed notification (or the whole batch) and stops any notification sound
     *
     * @param intent Parcelable [EXTRA_DATA] as a [DhDismissData] object
     */
    override fun onHandleIntent(intent: Intent?) {
        // A null intent or a missing extra does nothing at all, including not stopping the sound.
        intent?.getParcelableExtra<DhDismissData>(EXTRA_DATA)?.let { dismissData ->
            // Clean up the objects being dismissed (batched or not)
            if (dismissData.batched) {
                // A batched dismissal clears every entry stored under the key, because one summary
                // notification stands for all of them.
                DhNotificationsSingleton.removeAll(dismissData.key)
            } else {
                // A single dismissal removes only the entry matching both key and value, leaving
                // the rest of that key.
                DhNotificationsSingleton.remove(dismissData.key, dismissData.value)
            }

            // Stop any notification sound that is playing
            DhNotificationsSoundService.stopPlayingSound(applicationContext)
        }
    }

    /**
     * EXTRA_DATA is private, so callers must build intents through start or getLaunchIntent for
     * onHandleIntent to find the data.
     */
    companion object {
        // Additional data provided to the service as a notification store item
        private const val EXTRA_DATA = "extra_data"

        /**
         * Start the notification dismiss service
         *
         * @param context Application context
         * @param data DhDismissData object that holds notification data
         */
        @JvmStatic
        fun start(context: Context, data: DhDismissData) {
            context.startService(getLaunchIntent(context, data))
        }


        /**
         * Generate a launch intent for starting the notification dismiss service
         *
         * @param context Application context
         * @param data Helper class to compose all of the data bits into a single parcelable
         * object for use with the notifications dismiss intent service
         * @return [Intent] to start the notification dismiss intent service
         */
        @JvmStatic
        fun getLaunchIntent(context: Context, data: DhDismissData): Intent {
            // The explicit component makes the intent reach only this service; the data is
            // parceled through DhDismissData.writeToParcel when the intent is delivered.
            return Intent(context, DhNotificationsDismissService::class.java)
                .putExtra(EXTRA_DATA, data)
        }
    }
}

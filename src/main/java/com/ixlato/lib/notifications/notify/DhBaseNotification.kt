/*
 * Base class for posting one kind of notification that carries a Parcelable payload. A shared
 * registry in DhNotificationsSingleton, keyed by type and data, decides whether send() goes ahead.
 * send() records the pair, gets a builder from the subclass hooks, attaches a click broadcast and
 * a delete service intent, sets up the sound, posts the notification and then calls
 * onNotificationPosted. cancelAll() removes the posted notification and clears the registry
 * entries for the type.
 */
package com.ixlato.lib.notifications.notify

import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.media.AudioManager
import android.net.Uri
import android.os.Parcelable
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import com.ixlato.lib.component.utils.DhUtils
import com.ixlato.lib.notifications.DhNotificationsSingleton
import com.ixlato.lib.notifications.analytics.DhNotificationOpenedAnalytic
import com.ixlato.lib.notifications.channels.DhNotificationChannel
import com.ixlato.lib.notifications.dismiss.DhDismissData
import com.ixlato.lib.notifications.dismiss.DhNotificationsDismissService
import timber.log.Timber

abstract class DhBaseNotification<T : Parcelable>(
    protected val context: Context,
    protected val type: String,
    protected val batched: Boolean,
    val data: T,
    protected val customSound: Uri? = null
) {

    /**
     * Derived from the type's hash, so every instance of one type shares it; the two
     * PendingIntents use requestCode - 1 and requestCode + 1, so a hash of 100 gives 99 for the
     * click and 101 for the delete.
     */
    open val requestCode = type.hashCode()

    /**
     * Every send of the same type posts under this one id, so a newer notification of that type
     * replaces the one already shown.
     */
    open val notificationId = type.hashCode()

    protected val singleton: DhNotificationsSingleton =
        DhNotificationsSingleton
    protected val notificationManager: NotificationManagerCompat =
        NotificationManagerCompat.from(
            context
        )

    protected abstract fun getChannel(context: Context):
        DhNotificationChannel

    protected abstract fun createNotification(
        context: Context,
        channelId: String
    ): NotificationCompat.Builder

    /**
     * These intents are placed below the launched activity when the click receiver builds a full
     * task stack.
     */
    protected abstract fun getActivityBackStack(context: Context): Array<Intent>
    protected abstract fun getActivityToLaunch(context: Context): Intent
    protected abstract fun onNotificationPosted(context: Context)
    /**
     * A null result means no analytics event is sent when the notification is clicked.
     */
    protected abstract fun getAnalyticsEvent(): DhNotificationOpenedAnalytic?

    private val dismissData = DhDismissData(
        type,
        data,
        batched
    )

    /**
     * Clicks go to DhNotificationsClickedReceiver instead of straight to an activity;
     * FLAG_CANCEL_CURRENT drops any earlier PendingIntent with this request code, so the extras
     * always come from this send.
     */
    private fun getContentIntent(): PendingIntent {
        val intent =
            DhNotificationsClickedReceiver.getBroadcastIntent(
                context,
                getActivityToLaunch(
                    context
                ),
                getActivityBackStack(
                    context
                ),
                dismissData,
                getAnalyticsEvent()
            )

        return PendingIntent.getBroadcast(
            context,
            requestCode - 1,
            intent,
            PendingIntent
                .FLAG_CANCEL_CURRENT or PendingIntent.FLAG_IMMUTABLE
        )
    }

    /**
     * Fires when the user clears the notification; FLAG_UPDATE_CURRENT keeps a matching
     * PendingIntent but replaces its extras.
     */
    private fun getDeleteIntent(): PendingIntent {
        val intent =
            DhNotificationsDismissService.getLaunchIntent(
                context,
                dismissData
            )

        return PendingIntent.getService(
            context,
            requestCode + 1,
            intent,
            PendingIntent
                .FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
        )
    }

    /**
     * Clears every registry entry for this type, not just this data, so the next send of any data
     * of this type is not treated as a duplicate.
     */
    open fun cancelAll() {
        notificationManager.cancel(
            notificationId
        )
        singleton.removeAll(type)
    }

    /**
     * Takes the text returned by DhUtils.fromHtml, turns any backslash followed by an apostrophe
     * into a plain apostrophe, and trims the surrounding whitespace.
     */
    protected fun cleanNotificationText(
        notificationText: String
    ): String {
        return DhUtils.fromHtml(notificationText)
            .toString()
            .replace(
                "\\'",
                "'"
            )
            .trim()
    }

    protected val applicationName: String
        get() = context.getString(
            context.applicationInfo.labelRes
        )

    /**
     * By default a notification is a duplicate when the registry already holds the same type and
     * data pair; subclasses may widen or narrow this.
     */
    protected open fun isDuplicateNotification(): Boolean {
        return singleton.exists(
            type,
            data
        )
    }

    fun send() {

        // A duplicate returns before anything is registered or posted, so onNotificationPosted is
        // not called either.
        if (isDuplicateNotification()) {
            Timber.d(
                "Notification type: $type data: $data already exists, no new notification created"
            )
            return
        }

        singleton.add(
            type,
            data
        )

        val id = notificationId

        val channel = getChannel(
            context
        )
        val channelId = channel.channelId

        val builder = createNotification(
            context,
            channelId
        )

        // Set after the subclass builds, so these two intents replace any that createNotification
        // set.
        builder
            .setContentIntent(
                getContentIntent()
            )
            .setDeleteIntent(
                getDeleteIntent()
            )

        // From Oreo on, a custom sound is played by DhNotificationsSoundService instead of the notification
        if (this.customSound != null && !DhUtils.isOreoOrGreater()) {
            // Before Oreo, the builder itself plays the custom sound on the notification stream.
            builder.setSound(
                this.customSound,
                AudioManager.STREAM_NOTIFICATION
            )
        } else {
            // Every other case leaves the builder without a sound, including when no custom sound
            // is given.
            builder.setSound(
                null
            )
            Timber.d(
                "Setting sound to play from the DhNotificationsSoundService"
            )
        }

        val notification = builder.build()

        NotificationManagerCompat
            .from(
                this.context
            )
            .notify(
                id,
                notification
            )

        // Only on Oreo and later, and only after the notification has been posted, is the sound
        // handed to the service.
        if (this.customSound != null && DhUtils.isOreoOrGreater()) {
            DhNotificationsSoundService.startPlayingSound(
                this.context,
                this.customSound
            )
        }

        onNotificationPosted(
            this.context
        )
    }
}

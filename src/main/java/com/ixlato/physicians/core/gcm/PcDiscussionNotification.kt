/*
 * Builds the system notification for a discussion push message. The push data map is reduced to a
 * parcelable Data holding title and message, which is passed to DhBaseNotification together with
 * the DISCUSSION type and read back through data when createNotification runs. Tapping the
 * notification opens the home activity with no extra back stack. The notification is posted on the
 * message channel, and no opened analytic is reported.
 */
package com.ixlato.physicians.core.gcm

import android.app.Notification
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Parcel
import android.os.Parcelable
import androidx.core.app.NotificationCompat
import androidx.core.content.ContextCompat
import com.ixlato.lib.notifications.analytics.DhNotificationOpenedAnalytic
import com.ixlato.lib.notifications.channels.DhNotificationChannel
import com.ixlato.lib.notifications.channels.DhNotificationChannelMessage
import com.ixlato.lib.notifications.notify.DhBaseNotification
import com.ixlato.physicians.R
import com.ixlato.physicians.core.PcCoreData

class PcDiscussionNotification: DhBaseNotification<PcDiscussionNotification.Data> {

    data class Data(
        val title: String,
        val message: String
    ) : Parcelable {

        /**
         * Reads the fields in the same order writeToParcel writes them; a null string in the
         * parcel throws here.
         */
        constructor(source: Parcel) : this(
            source.readString()!!,
            source.readString()!!
        )

        override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
            writeString(title)
            writeString(message)
        }

        override fun describeContents() = 0

        companion object {

            private const val SUBJECT = "subject"
            private const val MESSAGE = "message"

            @JvmStatic
            val EMPTY = Data("", "")

            @JvmField
            val CREATOR: Parcelable.Creator<Data> = object : Parcelable.Creator<Data> {
                override fun createFromParcel(source: Parcel) = Data(source)
                override fun newArray(size: Int) = arrayOfNulls<Data>(size)
            }

            /**
             * Missing subject or message keys become empty strings, so Data never holds null; for
             * example, a map with only subject "Hi" gives title "Hi" and an empty message.
             */
            @JvmStatic
            fun convertMap(map: Map<String, String>) = Data(
                title = map[SUBJECT] ?: "",
                message = map[MESSAGE] ?: ""
            )
        }
    }

    /**
     * Uses no custom sound and an empty map, so both title and message are empty.
     */
    constructor(context: Context) : this(context, null, emptyMap())
    constructor(context: Context, customSound: Uri? = null, map: Map<String, String> = emptyMap()) : super(context, PcFcmListenerService.DISCUSSION, true, Data.convertMap(map), customSound)

    override fun createNotification(context: Context, channelId: String): NotificationCompat.Builder {
        val notification = NotificationCompat.Builder(context, channelId)
        // With a custom sound, DEFAULT_SOUND is left out of the defaults; lights and vibration
        // stay default in both cases.
        notification.setDefaults(if (customSound == null) Notification.DEFAULT_SOUND or Notification.DEFAULT_LIGHTS or Notification.DEFAULT_VIBRATE else Notification.DEFAULT_LIGHTS or Notification.DEFAULT_VIBRATE)
        notification.setSmallIcon(R.drawable.pc_notif_inbox)
        notification.setContentTitle(data.title)
        notification.setContentText(data.message)

        // run returns the result of its last call, setSummaryText, which is that same
        // BigTextStyle, so the style carries both title and summary.
        notification.setStyle(NotificationCompat.BigTextStyle().run {
            setBigContentTitle(data.title)
            setSummaryText(data.message)
        })

        notification.setColor(ContextCompat.getColor(context, R.color.pc_notification_color))
        notification.setPriority(NotificationCompat.PRIORITY_DEFAULT)
        notification.setTicker(data.message)
        notification.setBadgeIconType(NotificationCompat.BADGE_ICON_SMALL)
        notification.setCategory("msg")
        notification.setAutoCancel(true)
        return notification
    }

    override fun getAnalyticsEvent(): DhNotificationOpenedAnalytic? {
        return null
    }

    override fun getActivityToLaunch(context: Context): Intent {
        return PcCoreData.Intents.getHomeActivity(context)
    }

    override fun getActivityBackStack(context: Context): Array<Intent> {
        return emptyArray()
    }

    override fun getChannel(context: Context): DhNotificationChannel {
        return DhNotificationChannelMessage(context)

    }

    /**
     * Nothing extra happens after posting.
     */
    override fun onNotificationPosted(context: Context) {

    }
}

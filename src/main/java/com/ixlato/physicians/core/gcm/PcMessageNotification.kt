/*
 * Builds and posts a notification for newly arrived messages, driven by a Data value parsed from a
 * string map of payload fields. Data carries the thread id, the message id and an urgent flag. The
 * urgent flag picks the urgent channel and exempts the notification from duplicate suppression.
 * The text and the tap target both depend on the count that the inherited singleton reports for
 * this notification's type. One message opens its thread, while other counts open the thread list.
 * After posting, an event carrying both ids is sent on the default EventBus.
 */
package com.ixlato.physicians.core.gcm

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Parcel
import android.os.Parcelable
import androidx.core.app.NotificationCompat
import androidx.core.content.ContextCompat
import com.ixlato.lib.component.utils.DhUtils
import com.ixlato.lib.messaging.model.DhMessageNewMessageEvent
import com.ixlato.lib.messaging.ui.messages.DhMessageMessagesActivity
import com.ixlato.lib.messaging.ui.threads.DhMessageThreadsActivity
import com.ixlato.lib.notifications.analytics.DhNotificationOpenedAnalytic
import com.ixlato.lib.notifications.channels.DhNotificationChannel
import com.ixlato.lib.notifications.channels.DhNotificationChannelMessage
import com.ixlato.lib.notifications.channels.DhNotificationChannelUrgent
import com.ixlato.lib.notifications.notify.DhBaseNotification
import com.ixlato.physicians.R
import com.ixlato.physicians.core.PcCoreData
import org.greenrobot.eventbus.EventBus

class PcMessageNotification(context: Context,
                            customSound: Uri? = null,
                            map: Map<String, String> = emptyMap<String, String>()
) : DhBaseNotification<PcMessageNotification.Data>(context, "message", true, PcMessageNotification.Data(map), customSound) {

    /**
     * Constructor for callers with only a Context: there is no custom sound and the map is empty,
     * so data has empty ids and urgent is false.
     */
    constructor(context: Context) : this(context, null, emptyMap<String, String>())

    override fun getAnalyticsEvent(): DhNotificationOpenedAnalytic? = null

    /**
     * Returns a one-element array holding the home activity intent from PcCoreData.
     */
    override fun getActivityBackStack(context: Context): Array<Intent> {
        val backstack = PcCoreData.Intents.getHomeActivity(context)
        return arrayOf(backstack)
    }

    override fun createNotification(context: Context, channelId: String): NotificationCompat.Builder {
        val singleton = singleton
        // The same count feeds the plural text below; for example, a count of 3 selects the plural
        // form for 3 and also fills 3 into its placeholder.
        val count = singleton.count(type)
        val title = context.getString(R.string.pc_notif_title_new_message, applicationName)
        val content = context.resources.getQuantityString(R.plurals.pc_notif_content_new_message, count, count)
        val builder = NotificationCompat.Builder(context, channelId)
        // Without a custom sound the default sound is used as well
        builder.setDefaults((if (customSound == null) NotificationCompat.DEFAULT_SOUND or NotificationCompat.DEFAULT_VIBRATE or NotificationCompat.DEFAULT_LIGHTS else NotificationCompat.DEFAULT_VIBRATE or NotificationCompat.DEFAULT_LIGHTS))
        builder.setSmallIcon(R.drawable.pc_notif_inbox)
        builder.setContentTitle(title)
        builder.setContentText(content)
        builder.setStyle(NotificationCompat.BigTextStyle().setBigContentTitle(title).setSummaryText(content))
        builder.setColor(ContextCompat.getColor(context, R.color.pc_notification_color))
        builder.setPriority(NotificationCompat.PRIORITY_DEFAULT)
        builder.setTicker(content)
        builder.setBadgeIconType(NotificationCompat.BADGE_ICON_SMALL)
        builder.setCategory("msg")
        builder.setAutoCancel(true)
        return builder
    }

    /**
     * When exactly one is counted, the thread identified by data.threadId is opened directly; when
     * the count is zero or more than one, the thread list is opened instead.
     */
    override fun getActivityToLaunch(context: Context): Intent {
        return if (singleton.count(type) == 1) DhMessageMessagesActivity.getLaunchIntent(context, data.threadId) else DhMessageThreadsActivity.getLaunchIntent(context)
    }

    override fun onNotificationPosted(context: Context) {
        // Lets subscribers on the default bus react to this message's thread and message ids.
        EventBus.getDefault().post(DhMessageNewMessageEvent.newInstance(data.threadId, data.messageId))
    }

    override fun getChannel(context: Context): DhNotificationChannel {
        return if (data.urgent) DhNotificationChannelUrgent(context) else DhNotificationChannelMessage(context)
    }

    /**
     * Urgent notifications are never reported as duplicates; all others defer to the base class
     * check.
     */
    override fun isDuplicateNotification(): Boolean = !data.urgent && super.isDuplicateNotification()

    data class Data(
            val threadId: String,
            val messageId: String,
            val urgent: Boolean
    )
    : Parcelable {
        // Builds Data from a payload map, where missing ids become empty strings and urgent is
        // true when "repeated" equals "1". For example, {thread_id=t1, repeated=1} gives
        // Data("t1", "", true), and a map without "repeated" gives urgent false.
        constructor(map: Map<String, String>) : this(
                map[THREAD_ID] ?: "",
                map[MESSAGE_ID] ?: "",
                DhUtils.equals(map[REPEATED] ?: "", IS_REPEATING)
        )

        // Must read in the same order that writeToParcel writes: thread id, then message id, then
        // an int. A null string read back becomes an empty string.
        constructor(source: Parcel) : this(
                source.readString() ?: "",
                source.readString() ?: "",
                1 == source.readInt()
        )

        override fun writeToParcel(dest: Parcel, flags: Int) {
            dest.writeString(threadId)
            dest.writeString(messageId)
            // On reading, only 1 restores urgent as true, and any other int gives false.
            dest.writeInt(if (urgent) 1 else 0)
        }

        override fun describeContents(): Int {
            return 0
        }

        companion object {
            @JvmField
            val CREATOR: Parcelable.Creator<Data> = object : Parcelable.Creator<Data> {
                override fun createFromParcel(source: Parcel): Data {
                    return Data(source)
                }

                override fun newArray(size: Int): Array<Data?> {
                    return arrayOfNulls(size)
                }
            }
            /**
             * Holds the same values that the map constructor yields for an empty map.
             */
            @JvmStatic
            val EMPTY = Data("", "", false)
            private const val THREAD_ID = "thread_id"
            private const val MESSAGE_ID = "message_id"
            private const val REPEATED = "repeated"
            private const val IS_REPEATING = "1"
        }
    }
}

package com.ixlato.lib.notifications.channels

import android.content.Context
import androidx.core.app.NotificationManagerCompat

import com.ixlato.lib.notifications.R

/**
 * Notification Channel for showing persistent notifications
 */
class DhNotificationChannelPersistent(private val context: Context) :
    DhNotificationChannel(context) {
    /**
     * The OS keys user settings on this ID; renaming it creates a new channel.
     */
    override val channelId: String
        get() = ID

    override fun getChannelName(context: Context): String {
        return context.getString(R.string.dh_notifications_channel_persistent_name)
    }

    /**
     * IMPORTANCE_MIN is the lowest importance that still shows notifications; badge, lights, vibration
     * and DND bypass are all turned off as well.
     */
    override val channelImportance: Int
        get() = NotificationManagerCompat.IMPORTANCE_MIN

    override val lights: Boolean
        get() = false

    override val vibration: Boolean
        get() = false

    override val byPassDnd: Boolean
        get() = false

    override val showBadge: Boolean
        get() = false

    override fun getChannelDescription(context: Context): String {
        return context.getString(R.string.dh_notifications_channel_persistent_description)
    }

    companion object {
        private const val ID: String = "persistent"
    }
}

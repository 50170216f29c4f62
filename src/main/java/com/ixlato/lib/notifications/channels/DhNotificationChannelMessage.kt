/*
 * Declares the channel for messages from other users at high importance, keeping the base class's
 * defaults for badge, lights, vibration and DND.
 */
package com.ixlato.lib.notifications.channels

import android.content.Context
import androidx.core.app.NotificationManagerCompat

import com.ixlato.lib.notifications.R

/**
 * Notification Channel for showing notifications that represent messages from other users
 */
class DhNotificationChannelMessage(private val context: Context) :
    DhNotificationChannel(context) {
    override val channelId: String
        get() = ID

    override fun getChannelName(context: Context): String {
        return context.getString(R.string.dh_notifications_channel_message_name)
    }

    override fun getChannelDescription(context: Context): String {
        return context.getString(R.string.dh_notifications_channel_message_descriptions)
    }

    /**
     * IMPORTANCE_HIGH makes sound and may show notifications as heads-up.
     */
    override val channelImportance: Int
        get() = NotificationManagerCompat.IMPORTANCE_HIGH

    /**
     * The ID is a constant, so the getter returns it even while the base constructor runs.
     */
    companion object {
        private const val ID: String = "message"
    }
}

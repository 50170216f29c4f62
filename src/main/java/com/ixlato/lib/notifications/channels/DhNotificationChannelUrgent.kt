/*
 * Declares the top-importance channel for urgent alerts, the only channel here that bypasses Do
 * Not Disturb.
 */
package com.ixlato.lib.notifications.channels

import android.content.Context
import androidx.core.app.NotificationManagerCompat

import com.ixlato.lib.notifications.R

/**
 * Notification Channel for showing urgent, heads-up notifications that may require immediate attention
 */
class DhNotificationChannelUrgent(private val context: Context) :
    DhNotificationChannel(context) {
    override val channelId: String
        get() = ID

    override fun getChannelName(context: Context): String {
        return context.getString(R.string.dh_notifications_channel_urgent_name)
    }

    /**
     * IMPORTANCE_MAX is the upper end of the range that the base class documents.
     */
    override val channelImportance: Int
        get() = NotificationManagerCompat.IMPORTANCE_MAX

    /**
     * Overrides the base default of false, letting these notifications through Do Not Disturb
     * where the system permits it.
     */
    override val byPassDnd: Boolean
        get() = true

    override fun getChannelDescription(context: Context): String {
        return context.getString(R.string.dh_notifications_channel_urgent_descriptions)
    }

    companion object {
        private const val ID: String = "urgent"
    }
}

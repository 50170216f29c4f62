/*
 * Declares the general-purpose channel at default importance, keeping the base class's defaults of
 * badge, lights and vibration on and DND bypass off.
 */
package com.ixlato.lib.notifications.channels

import android.content.Context
import androidx.core.app.NotificationManagerCompat

import com.ixlato.lib.notifications.R

/**
 * Notification Channel for showing general notifications
 */
class DhNotificationChannelGeneral(private val context: Context) :
    DhNotificationChannel(context) {
    /**
     * This is a computed getter because the base constructor reads it before the subclass's fields
     * are set.
     */
    override val channelId: String
        get() = ID

    override fun getChannelName(context: Context): String {
        return context.getString(R.string.dh_notifications_channel_general_name)
    }

    /**
     * IMPORTANCE_DEFAULT lets notifications make sound but not pop up.
     */
    override val channelImportance: Int
        get() = NotificationManagerCompat.IMPORTANCE_DEFAULT

    override fun getChannelDescription(context: Context): String {
        return context.getString(R.string.dh_notifications_channel_general_description)
    }

    companion object {
        private const val ID: String = "general"
    }
}

/*
 * Declares a low-importance channel with lights and vibration off, which the base constructor
 * registers on Oreo or later.
 */
package com.ixlato.lib.notifications.channels

import android.content.Context
import androidx.core.app.NotificationManagerCompat

import com.ixlato.lib.notifications.R

/**
 * Notification Channel for showing low priority notifications that don't need to use sound
 */
class DhNotificationChannelAudio(context: Context) : DhNotificationChannel(context) {
    /**
     * Every property here is a getter rather than an initialized field, because the base
     * constructor reads them before this class's fields are set.
     */
    override val channelId: String
        get() = ID

    override fun getChannelName(context: Context): String {
        return context.getString(R.string.dh_notifications_channel_audio_name)
    }

    override val channelImportance: Int
        get() = NotificationManagerCompat.IMPORTANCE_LOW

    override fun getChannelDescription(context: Context): String {
        return context.getString(R.string.dh_notifications_channel_audio_description)
    }

    override val showBadge: Boolean
        get() = true

    override val lights: Boolean
        get() = false

    override val vibration: Boolean
        get() = false

    override val byPassDnd: Boolean
        get() = false

    /**
     * The ID is used both to register the channel and to build its settings intent; a new value
     * creates a separate channel.
     */
    companion object {
        private const val ID: String = "audio"
    }
}

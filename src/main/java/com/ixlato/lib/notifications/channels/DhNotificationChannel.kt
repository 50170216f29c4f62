package com.ixlato.lib.notifications.channels

import android.annotation.TargetApi
import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.os.Build
import android.provider.Settings.ACTION_CHANNEL_NOTIFICATION_SETTINGS
import android.provider.Settings.EXTRA_APP_PACKAGE
import android.provider.Settings.EXTRA_CHANNEL_ID

import com.ixlato.lib.component.utils.DhUtils

/**
 * Provides an interface / base class for creating notification channels
 *
 * @param context A context object
 */
abstract class DhNotificationChannel(context: Context) {

    /**
     * The channel ID
     */
    abstract val channelId: String

    /**
     * The channel name
     *
     * @param context A context object
     */
    abstract fun getChannelName(context: Context): String

    /**
     * The channel importance level [NotificationManager.IMPORTANCE_NONE] -
     * [NotificationManager.IMPORTANCE_MAX]
     */
    abstract val channelImportance: Int

    /**
     * The channel description
     *
     * @param context A context object
     */
    abstract fun getChannelDescription(context: Context): String?

    /**
     * Whether to show the icon badge
     */
    open val showBadge: Boolean = true

    /**
     * Whether the device lights should notify the user when there is a new notification. A device
     * must support the feature for this effect to apply
     */
    open val lights: Boolean = true

    /**
     * Whether the device should vibrate when the notification arrives. A device must support the
     * feature for this effect to apply
     */
    open val vibration: Boolean = true

    /**
     * Whether the notification should bypass Do Not Disturb
     */
    open val byPassDnd: Boolean = false

    /**
     * This runs inside the base constructor, before any subclass constructor body, so overrides
     * must not read subclass fields; they are getters returning constants and take the context as
     * a parameter for that reason.
     */
    init {
        // Channels exist only from Android O on; on older versions construction registers nothing,
        // and notifications there ignore channel settings.
        if (DhUtils.isOreoOrGreater()) {
            // Every construction registers again; registering an ID that already exists does not
            // reset what the user changed, so later edits to lights, vibration or badge do not
            // reach already-installed channels.
            initChannel(context)
        }
    }

    /**
     * Called if the OS is Oreo or greater. Creates the channel and registers it with the OS
     *
     * @param context The application context
     */
    @TargetApi(Build.VERSION_CODES.O)
    private fun initChannel(context: Context) {
        // Create the channel
        val channel = NotificationChannel(
                channelId,
                getChannelName(context),
                channelImportance
        )

        // Add the description
        channel.description = getChannelDescription(context)

        // Set the notification badge (app icon dot)
        channel.setShowBadge(showBadge)

        // Allow the notification to bypass do not disturb mode if desired.
        channel.setBypassDnd(byPassDnd)

        // Allow the device lights to flash
        channel.enableLights(lights)

        // Allow the device to vibrate
        channel.enableVibration(vibration)

        // Now we're going to register the new channel within the OS so it's available
        val notificationManager =
            context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager

        // Register it as a channel on the Notification Manager
        notificationManager.createNotificationChannel(channel)
    }

    /**
     * Gets the intent that opens the system settings page of this channel
     *
     * @param context Application Context
     */
    @TargetApi(Build.VERSION_CODES.O)
    fun getChannelSettingsIntent(context: Context): Intent {
        // Intent action used to launch system settings page to edit a notification channel.
        val intent = Intent(ACTION_CHANNEL_NOTIFICATION_SETTINGS)

        // Intent string extra holding channel id of the channel to edit.
        intent.putExtra(EXTRA_CHANNEL_ID, channelId)

        // Intent string extra holding the package name of the app owning the channel.
        intent.putExtra(EXTRA_APP_PACKAGE, context.packageName)

        // The page opens only if channelId matches an ID registered through initChannel.
        return intent
    }

}

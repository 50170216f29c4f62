/*
 * Supplies the Cast framework with its options: a media notification with rewind, play/pause,
 * forward and stop-casting buttons that opens ExpandedControlsActivity when tapped, plus the
 * receiver app id. The action list and the compact-view indices are built once in init and must
 * stay in step. The app id is read from CastSingleton each time getCastOptions runs.
 */
package com.ixlato.lib.cast

import android.content.Context
import com.google.android.gms.cast.framework.CastOptions
import com.google.android.gms.cast.framework.OptionsProvider
import com.google.android.gms.cast.framework.SessionProvider
import com.google.android.gms.cast.framework.media.CastMediaOptions
import com.google.android.gms.cast.framework.media.NotificationOptions

/**
 * Provides Cast options for the [com.google.android.gms.cast.framework.CastContext].
 */
class CastOptionsProvider : OptionsProvider {

    private val buttonActions: MutableList<String> = ArrayList()
    /**
     * Positions in buttonActions shown in the compact notification. For example, 1 and 3 pick
     * TOGGLE_PLAYBACK and STOP_CASTING, so reordering the actions means updating these.
     */
    private val compatButtonActionsIndices: IntArray

    init {
        buttonActions.add("com.google.android.gms.cast.framework.action.REWIND")
        buttonActions.add("com.google.android.gms.cast.framework.action.TOGGLE_PLAYBACK")
        buttonActions.add("com.google.android.gms.cast.framework.action.FORWARD")
        buttonActions.add("com.google.android.gms.cast.framework.action.STOP_CASTING")
        // Showing "play/pause" and "stop casting" buttons in compact view of
        // the notification
        compatButtonActionsIndices =
            intArrayOf(
                1,
                3
            )
    }

    override fun getCastOptions(context: Context): CastOptions {
        // Defines what actions (buttons) we want to show in the notification.
        val notificationOptions =
            NotificationOptions.Builder()
                .setActions(buttonActions, compatButtonActionsIndices)
                .setTargetActivityClassName(ExpandedControlsActivity::class.java.name)
                .build()
        val mediaOptions =
            CastMediaOptions.Builder().setNotificationOptions(notificationOptions)
                .build()
        // CastSingleton.appId is read here, so it must be set first, or a null receiver id is
        // passed.
        return CastOptions.Builder()
            .setReceiverApplicationId(CastSingleton.appId)
            .setCastMediaOptions(mediaOptions)
            .build()
    }

    override fun getAdditionalSessionProviders(context: Context): List<SessionProvider>? {
        // Returning null offers no additional session providers.
        return null
    }
}

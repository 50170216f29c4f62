/*
 * Stops the audio playback service on a broadcast: getLaunchIntent builds an explicit intent that
 * targets this receiver, and onReceive passes the service's stop intent to stopService.
 */
package com.ixlato.lib.audioplayer;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Stops playback when the user swipes the audio notification away.
 */
public class DhAudioPlaybackNotificationClosedReceiver extends BroadcastReceiver {

    public static Intent getLaunchIntent(Context context) {
        return new Intent(context, DhAudioPlaybackNotificationClosedReceiver.class);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        context.stopService(DhAudioPlaybackService.stopIntent(context));
    }
}

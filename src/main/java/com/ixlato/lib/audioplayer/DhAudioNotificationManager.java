/*
 * Builds and posts one media-style playback notification for a DhAudio, with rewind, play or
 * pause, and forward actions that start DhAudioPlaybackService, plus a close intent that
 * broadcasts to the closed receiver. The notification id is the hash of TAG, so each start call
 * replaces the previous notification and cancelAll removes it. Calling start again with a
 * different playing flag swaps the middle action between play and pause.
 */
package com.ixlato.lib.audioplayer;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;
import androidx.core.content.ContextCompat;

import com.ixlato.lib.notifications.channels.DhNotificationChannelAudio;

/**
 * Shows the media playback notification for a {@link DhAudio}.
 */
public class DhAudioNotificationManager {

    private static final String TAG = "DhAudioNotificationManager";

    private Context context;
    private NotificationManagerCompat notificationManager;

    public DhAudioNotificationManager(Context context, NotificationManagerCompat notificationManager) {
        // Only the application context is kept, so the manager holds no activity reference.
        this.context = context.getApplicationContext();
        this.notificationManager = notificationManager;
    }

    /**
     * Returns null when the package is not found or when the app icon is not a BitmapDrawable, as
     * with a vector or adaptive icon, so the caller must handle a missing bitmap.
     */
    private Bitmap getApplicationIcon() {
        Bitmap icon;
        try {
            icon = ((BitmapDrawable) context.getPackageManager().getApplicationIcon(context.getPackageName())).getBitmap();
        } catch (PackageManager.NameNotFoundException | ClassCastException ignore) {
            icon = null;
        }
        return icon;
    }

    private String getApplicationName() {
        return context.getApplicationInfo().loadLabel(context.getPackageManager()).toString();
    }

    public void cancelAll() {
        // This uses the same id as notify in start, so it removes exactly that notification.
        notificationManager.cancel(TAG.hashCode());
    }

    public void start(DhAudio audio, boolean playing, int backwardsTimeSecs, int forwardTimeSecs) {

        // Build action pending intents
        Intent playIntent = DhAudioPlaybackService.playIntent(context).setAction("Play");
        // Each intent gets its own action because all four PendingIntents share request code 1.
        // Intents that differ only in their extras would match and collapse into one
        // PendingIntent, and the distinct actions keep them apart.
        Intent pauseIntent = DhAudioPlaybackService.pauseIntent(context).setAction("Pause");
        Intent nextIntent = DhAudioPlaybackService.forwardIntent(context, forwardTimeSecs).setAction("Forward");
        Intent previousIntent = DhAudioPlaybackService.backIntent(context, backwardsTimeSecs).setAction("Rewind");

        // FLAG_CANCEL_CURRENT discards any earlier matching PendingIntent, so new extras such as a
        // changed skip time take effect. FLAG_IMMUTABLE stops the receiving side from altering
        // them.
        PendingIntent playPendingIntent = PendingIntent.getService(context, 1, playIntent, PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        PendingIntent pausePendingIntent = PendingIntent.getService(context, 1, pauseIntent, PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        PendingIntent nextPendingIntent = PendingIntent.getService(context, 1, nextIntent, PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        PendingIntent previousPendingIntent = PendingIntent.getService(context, 1, previousIntent, PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        NotificationCompat.Action action;
        // This one intent serves as both the cancel button intent and the swipe-away delete
        // intent, so either path reaches the closed receiver.
        PendingIntent deletePendingIntent = PendingIntent.getBroadcast(context, 1, DhAudioPlaybackNotificationClosedReceiver.getLaunchIntent(context), PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        // Play or pause action
        if (playing) {
            action = new NotificationCompat.Action.Builder(R.drawable.dh_audioplayer_btn_podcast_pause_32dp, null, pausePendingIntent).build();
        } else {
            action = new NotificationCompat.Action.Builder(R.drawable.dh_audioplayer_btn_podcast_play_32dp, null, playPendingIntent).build();
        }

        // Actions for the notifications
        NotificationCompat.Action next = new NotificationCompat.Action.Builder(R.drawable.dh_audioplayer_btn_podcast_forward_32dp, null, nextPendingIntent).build();
        NotificationCompat.Action previous = new NotificationCompat.Action.Builder(R.drawable.dh_audioplayer_btn_podcast_backward_32dp, null, previousPendingIntent).build();

        String title = audio.getTitle();
        // A null or empty title falls back to the app's label.
        if (TextUtils.isEmpty(title)) {
            title = getApplicationName();
        }

        // Get notification channel id
        DhNotificationChannelAudio channelAudio = new DhNotificationChannelAudio(context);
        String channelId = channelAudio.getChannelId();

        // Build the notification
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, channelId);
        builder.setColor(ContextCompat.getColor(context, R.color.dh_audioplayer_notification_color));
        builder.setSmallIcon(R.drawable.dh_audioplayer_btn_play_128dp);
        builder.addAction(previous);
        builder.addAction(action);
        builder.addAction(next);

        androidx.media.app.NotificationCompat.MediaStyle style = new androidx.media.app.NotificationCompat.MediaStyle();
        // Index 1 is the play or pause action because the actions are added as previous, action,
        // next, so the compact view shows only that button.
        style.setShowActionsInCompactView(new int[] {1});
        style.setShowCancelButton(true);
        style.setCancelButtonIntent(deletePendingIntent);

        builder.setStyle(style);
        builder.setContentTitle(title);
        builder.setShowWhen(false);
        builder.setVisibility(Notification.VISIBILITY_PUBLIC);
        builder.setDeleteIntent(deletePendingIntent);

        // Repeats the same three actions in the same order for wearables.
        NotificationCompat.WearableExtender compactStyle = new NotificationCompat.WearableExtender();
        compactStyle.addAction(previous);
        compactStyle.addAction(action);
        compactStyle.addAction(next);

        builder.extend(compactStyle);

        builder.setBadgeIconType(NotificationCompat.BADGE_ICON_NONE);
        builder.setCategory("transport");

        Bitmap appIcon = getApplicationIcon();
        // The small icon is the same in both branches, and only a non-null app icon is also set as
        // the large icon.
        if (appIcon == null) {
            builder.setSmallIcon(R.drawable.dh_audioplayer_btn_play_128dp);
        }
        else {
            builder.setSmallIcon(R.drawable.dh_audioplayer_btn_play_128dp);
            builder.setLargeIcon(appIcon);
        }

        notificationManager.notify(TAG.hashCode(), builder.build());
    }
}

/*
 * Plays one preview at a time through the single player field: each play first releases any
 * earlier player, then builds a new one on the sound's URI, prepares it synchronously and starts
 * it. The player is released when playback completes, on stop, or when any step throws. The
 * listener hears of the completion, or of the error message, falling back to the exception's text
 * when it has no message.
 */
package com.ixlato.physicians.core.ui.profile.sounds;

import android.content.Context;
import android.media.MediaPlayer;

import com.ixlato.lib.notifications.DhNotificationsUtils;
import com.ixlato.physicians.core.models.ProfileSound;

import timber.log.Timber;

/**
 * Previews a sound once: the raw sound named by the sound's id, or the default notification sound.
 */
public class ProfileSoundsMediaPlayer implements ProfileSoundsContract.IMediaPlayer {

  private final Context context;
  private final Listener listener;
  private MediaPlayer player;

  public ProfileSoundsMediaPlayer(Context context, Listener listener) {
    // Only the application context is kept, so a player that outlives the screen holds no
    // Activity.
    this.context = context.getApplicationContext();
    this.listener = listener;
  }

  @Override
  public void play(ProfileSound sound) {
    release();
    try {
      player = new MediaPlayer();
      player.setDataSource(context, DhNotificationsUtils.getRawSoundUriOrDefault(context, sound.getId()));
      player.setOnCompletionListener(mp -> {
        release();
        listener.onPlayingStop();
      });
      player.prepare();
      player.start();
    } catch (Exception e) {
      Timber.e(e, "Error playing sound %s", sound.getId());
      release();
      listener.onPlayingError(e.getMessage() == null ? e.toString() : e.getMessage());
    }
  }

  @Override
  public void stop() {
    release();
  }

  private void release() {
    if (player != null) {
      player.release();
      player = null;
    }
  }
}

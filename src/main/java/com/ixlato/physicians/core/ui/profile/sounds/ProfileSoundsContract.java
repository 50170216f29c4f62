/*
 * MVP contract for the sound picker. The view asks the presenter for either the messaging list or
 * the urgent list and later saves a choice. The interactor returns both results as Observables.
 * IMediaPlayer previews a sound, and its Listener reports when playback stops or fails.
 */
package com.ixlato.physicians.core.ui.profile.sounds;

import com.ixlato.lib.mvp2.Mvp;
import com.ixlato.physicians.core.models.ProfileSound;

import io.reactivex.Observable;

import java.util.List;

public class ProfileSoundsContract {

  public interface Presenter extends Mvp.Presenter<ProfileSoundsContract.View> {
    void getSounds(boolean isUrgent);

    /**
     * The fragment fills one argument with the chosen id and passes null for the other, depending
     * on the list type.
     */
    void updateSounds(String message, String urgent);
  }

  public interface View extends Mvp.View {
    void setSounds(List<ProfileSound> sounds);

    void onSoundsUpdated(ProfileSound sound);
  }

  public interface Interactor {
    Observable<List<ProfileSound>> getSounds(boolean isUrgent);

    /**
     * Emits whether the update succeeded.
     */
    Observable<Boolean> updateSounds(String message, String urgent);
  }

  public interface IMediaPlayer {

    void play(ProfileSound sound);

    void stop();

    /**
     * Playback callbacks; onPlayingStop lets the view clear its playing marker.
     */
    interface Listener {
      void onPlayingStop();

      void onPlayingError(String error);
    }

  }

}

/*
 * Maps the urgent flag to a sound type for the list request, turns a missing list into an empty
 * one, and reduces the save reply to its success flag; the presenter subscribes to both
 * Observables.
 */
package com.ixlato.physicians.core.ui.profile.sounds;

import com.ixlato.lib.api2.model.DhSuccessApi2Response;
import com.ixlato.physicians.core.api.responses.ProfileSoundsResponse;
import com.ixlato.physicians.core.api.rest.clients.PcApiClient;
import com.ixlato.physicians.core.models.ProfileSound;

import java.util.Collections;
import java.util.List;

import io.reactivex.Observable;

/**
 * Loads the message or urgent sounds the user can choose from and saves the choice on the server.
 */
public class ProfileSoundsInteractor implements ProfileSoundsContract.Interactor {
  private static final String TYPE_MESSAGE = "message";
  private static final String TYPE_URGENT = "urgent";

  private final PcApiClient client;

  public ProfileSoundsInteractor(PcApiClient client) {
    this.client = client;
  }

  @Override
  public Observable<List<ProfileSound>> getSounds(boolean isUrgent) {
    // true asks for "urgent" and false for "message"; a null sounds field becomes an empty list,
    // so subscribers never receive null.
    return client.getSounds(isUrgent ? TYPE_URGENT : TYPE_MESSAGE)
        .map((ProfileSoundsResponse response) -> response.getSounds() == null
            ? Collections.<ProfileSound>emptyList() : response.getSounds());
  }

  @Override
  public Observable<Boolean> updateSounds(String message, String urgent) {
    return client.updateSounds(message, urgent).map(DhSuccessApi2Response::isSuccess);
  }
}

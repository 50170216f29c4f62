package com.ixlato.lib.audioplayer.events;

import com.ixlato.lib.audioplayer.DhAudio;

/**
 * Show the play control: the audio has paused.
 */
public class PlayEvent extends AudioBaseEvent {
    public PlayEvent(DhAudio audio) {
        super(audio);
    }
}

package com.ixlato.lib.audioplayer.events;

import com.ixlato.lib.audioplayer.DhAudio;

/**
 * Show the pause control: the audio has started playing.
 */
public class PauseEvent extends AudioBaseEvent {
    public PauseEvent(DhAudio audio) {
        super(audio);
    }
}

package com.ixlato.lib.audioplayer.events;

import com.ixlato.lib.audioplayer.DhAudio;

/**
 * The audio is prepared and its duration known.
 */
public class PrepEvent extends AudioBaseEvent {
    public PrepEvent(DhAudio audio) {
        super(audio);
    }
}

package com.ixlato.lib.audioplayer.events;

import com.ixlato.lib.audioplayer.DhAudio;

/**
 * How much of the audio has buffered, in percent.
 */
public class BufferingEvent extends AudioBaseEvent {
    private final int value;

    public BufferingEvent(DhAudio audio, int value) {
        super(audio);
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}

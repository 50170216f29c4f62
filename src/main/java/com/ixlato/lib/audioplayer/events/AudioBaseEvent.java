package com.ixlato.lib.audioplayer.events;

import com.ixlato.lib.audioplayer.DhAudio;

/**
 * A playback event posted on the bus for one audio; views ignore events of other audios.
 */
public class AudioBaseEvent {
    private final DhAudio audio;

    public AudioBaseEvent(DhAudio audio) {
        this.audio = audio;
    }

    public DhAudio getAudio() {
        return audio;
    }

    /** Whether this event is about the given audio. */
    public boolean isItem(DhAudio other) {
        return audio != null && audio.equals(other);
    }
}

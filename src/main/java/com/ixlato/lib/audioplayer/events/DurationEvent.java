/*
 * Carries a playback progress snapshot for one audio item: the base event receives the audio,
 * while the total duration, current position and playing flag are fixed at construction and
 * exposed through read-only getters.
 */
package com.ixlato.lib.audioplayer.events;

import com.ixlato.lib.audioplayer.DhAudio;

public class DurationEvent extends AudioBaseEvent {
    private long totalDuration;
    private long currentDuration;
    private boolean audioPlaying;

    public DurationEvent (DhAudio audio, long totalDuration, long currentDuration, boolean audioPlaying) {
        super(audio);

        this.totalDuration = totalDuration;
        this.currentDuration = currentDuration;
        this.audioPlaying = audioPlaying;
    }

    public boolean audioPlaying() {
        return audioPlaying;
    }

    public long getCurrentDuration() {
        return currentDuration;
    }

    public long getTotalDuration() {
        return totalDuration;
    }
}

package com.ixlato.lib.audioplayer.events;

import com.ixlato.lib.audioplayer.DhAudio;

/**
 * The seek bar's progress, in percent of the track.
 */
public class ProgressEvent extends AudioBaseEvent {
    private final int progress;

    public ProgressEvent(DhAudio audio, int progress) {
        super(audio);
        this.progress = progress;
    }

    public int getProgress() {
        return progress;
    }
}

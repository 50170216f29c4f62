package com.ixlato.lib.audioplayer.events;

import com.ixlato.lib.audioplayer.DhAudio;

/**
 * The audio played to its end.
 */
public class CompletionEvent extends AudioBaseEvent {
    public CompletionEvent(DhAudio audio) {
        super(audio);
    }
}

/*
 * Binds a DhContentPartAudio to the DhAudioPlayerView that is itself the item view. It passes the
 * audio's title and the audio, with a true flag, to that player.
 */
package com.ixlato.lib.content3.view.holder;

import android.view.View;

import com.ixlato.lib.audioplayer.DhAudioPlayerView;
import com.ixlato.lib.content3.view.models.DhContentPartAudio;

/** @hide
 *  ViewHolder for a DhContentPartAudio. */
public final class ContentAudioViewHolder extends ContentBaseViewHolder {

    private DhAudioPlayerView audioPlayer;

    public ContentAudioViewHolder(View itemView) {
        super(itemView);
        // The cast needs the item view to be a DhAudioPlayerView, as
        // DhContentPartAudio.getContentViewHolder supplies.
        this.audioPlayer = (DhAudioPlayerView) itemView;
    }

    public void setup(DhContentPartAudio item) {
        audioPlayer.setTitle(item.getAudio().getTitle());
        audioPlayer.setAudio(item.getAudio(), true);
    }
}

package com.ixlato.lib.videoviewer.listeners;

/**
 * What the video manager tells the screen that shows the player.
 */
public interface DhExoPlayerListener {
    void onLoadingChange(boolean isLoading);

    void onError(String message);
}

package com.google.android.youtube.player;

/**
 * Stand-in for the YouTube Android Player API (a downloadable jar, never served by a registry): 
 * the player's interface, with only the members the app calls.
 */
public interface YouTubePlayer {

    void setFullscreenControlFlags(int flags);

    void cueVideo(String videoId);

    void setPlayerStateChangeListener(PlayerStateChangeListener listener);

    void setShowFullscreenButton(boolean show);

    void play();

    void setFullscreen(boolean fullscreen);

    int getCurrentTimeMillis();

    int getDurationMillis();

    interface Provider {
        void initialize(String developerKey, OnInitializedListener listener);
    }

    interface OnInitializedListener {
        void onInitializationSuccess(Provider provider, YouTubePlayer player, boolean wasRestored);

        void onInitializationFailure(Provider provider, YouTubeInitializationResult error);
    }

    interface PlayerStateChangeListener {
        void onLoading();

        void onLoaded(String videoId);

        void onAdStarted();

        void onVideoStarted();

        void onVideoEnded();

        void onError(ErrorReason reason);
    }

    enum ErrorReason {
        UNKNOWN
    }
}

package com.google.android.youtube.player;

/**
 * Stand-in for the YouTube Android Player API (a downloadable jar, never served by a registry): 
 * why a player could not be set up.
 */
public enum YouTubeInitializationResult {
    SUCCESS, SERVICE_MISSING, INTERNAL_ERROR
}

package com.google.android.youtube.player;

import android.app.Activity;

/**
 * Stand-in for the YouTube Android Player API (a downloadable jar, never served by a registry): 
 * the activity base class that hosts a YouTubePlayerView.
 */
public class YouTubeBaseActivity extends Activity {
}

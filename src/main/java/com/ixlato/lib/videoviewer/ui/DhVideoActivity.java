/*
 * Full-screen activity that plays one video URI through DhExoPlayerVideoManager, optionally with a
 * cast button, and reports back to its caller. Launch intents carry the URI string, optional
 * request headers, a cast flag and opaque data to echo back. onCreate reads these, builds the
 * manager, and sets up immersive mode with tap-to-toggle system bars. Lifecycle callbacks are
 * forwarded to the manager. The screen ends with RESULT_OK and the seconds watched on back press,
 * or with RESULT_CANCELED and the error message when playback fails.
 */
package com.ixlato.lib.videoviewer.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;
import android.view.GestureDetector;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ProgressBar;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.ixlato.lib.cast.CastSingleton;
import com.ixlato.lib.component.utils.DhUtils;
import com.ixlato.lib.videoviewer.R;
import com.ixlato.lib.videoviewer.exoplayer.DhExoPlayerVideoManager;
import com.ixlato.lib.videoviewer.listeners.DhExoPlayerListener;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.ui.DefaultTimeBar;
import com.google.android.exoplayer2.ui.PlayerControlView;
import com.google.android.exoplayer2.ui.PlayerView;
import com.google.android.gms.cast.framework.CastButtonFactory;
import com.google.android.gms.cast.framework.CastContext;

import java.io.File;
import java.io.IOException;
import java.net.URL;
import java.util.HashMap;

public class DhVideoActivity extends AppCompatActivity implements DhExoPlayerListener {
    /**
     * Read in onCreate; casting is used only if this is true and casting is also enabled globally.
     */
    public static final String EXTRA_CAST_BOOLEAN = "extra_cast_boolean";

    /**
     * Result extra holding the int seconds watched, set only on a back exit while not casting.
     */
    public static final String EXTRA_TIME_WATCHED = "extra_time_watched";
    public static final String EXTRA_EXOPLAYER_ERROR = "extra_exoplayer_error";
    /**
     * Caller-supplied Parcelable that is returned unchanged in both the success and the error
     * result.
     */
    public static final String EXTRA_ON_RESULT_DATA = "extra_on_result_data";
    /**
     * Private, so callers must supply the URI through a getLaunchIntent overload.
     */
    private static final String EXTRA_URI = "extra_uri";
    private static final String EXTRA_HEADERS = "extra_headers";
    private static final String TAG = DhVideoActivity.class.getSimpleName();

    private ProgressBar loadingView;
    private PlayerView localPlayerView;
    private PlayerControlView castControlView;
    private DefaultTimeBar timeBar;
    private DhExoPlayerVideoManager videoManager;

    // Variables to keep track of the casting state
    private CastContext castContext;

    private Parcelable onResultData;

    private boolean isCastEnabled;
    /**
     * Set true in onStart and onResume and false in onPause and onStop. It gates loading-indicator
     * updates so they only happen while the screen is active.
     */
    private boolean isResumed;

    private Uri videoUri;
    private URL videoUrl;
    private HashMap<String, String> headers;

    /**
     * Every overload funnels into this one, which stores the URI as a string. The other overloads
     * add headers, as a Serializable HashMap, or result data on top.
     */
    public static Intent getLaunchIntent(Context context, String uri, boolean enableCast) {
        return new Intent(context, DhVideoActivity.class).putExtra(EXTRA_URI, uri).putExtra(EXTRA_CAST_BOOLEAN, enableCast);
    }

    public static Intent getLaunchIntent(Context context, Uri uri, HashMap<String, String> headers, boolean enableCast) {
        return getLaunchIntent(context, uri.toString(), enableCast).putExtra(EXTRA_HEADERS, headers);
    }

    public static Intent getLaunchIntent(Context context, String uri, HashMap<String, String> headers, boolean enableCast) {
        return getLaunchIntent(context, uri, enableCast).putExtra(EXTRA_HEADERS, headers);
    }

    /**
     * Throws unless the path is an existing regular file, and local files are always launched with
     * casting off.
     */
    public static Intent getLaunchIntent(Context context, File file) {
        if (!file.isFile()) {
            throw new RuntimeException("Error reading video file in DhVideoActivity");
        }
        return getLaunchIntent(context, Uri.fromFile(file).toString(), false);
    }

    public static Intent getLaunchIntent(Context context, Uri uri, Parcelable onResultData, boolean enableCast) {
        return getLaunchIntent(context, uri.toString(), enableCast).putExtra(EXTRA_ON_RESULT_DATA, onResultData);
    }

    public static Intent getLaunchIntent(Context context, String uri, Parcelable onResultData, boolean enableCast) {
        return getLaunchIntent(context, uri, enableCast).putExtra(EXTRA_ON_RESULT_DATA, onResultData);
    }

    public static Intent getLaunchIntent(Context context, File file, Parcelable onResultData) {
        return getLaunchIntent(context, file).putExtra(EXTRA_ON_RESULT_DATA, onResultData);
    }

    public static Intent getLaunchIntent(Context context, String uri, HashMap<String, String> headers, Parcelable onResultData, boolean enableCast) {
        return getLaunchIntent(context, uri, headers, enableCast).putExtra(EXTRA_ON_RESULT_DATA, onResultData);
    }

    public static Intent getLaunchIntent(Context context, Uri uri, HashMap<String, String> headers, Parcelable onResultData, boolean enableCast) {
        return getLaunchIntent(context, uri, headers, enableCast).putExtra(EXTRA_ON_RESULT_DATA, onResultData);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Check cast global settings and specific activity setting
        isCastEnabled = getIntent().getBooleanExtra(EXTRA_CAST_BOOLEAN, false)
                && CastSingleton.INSTANCE.isCastingEnabledGlobally();

        // A missing cast extra counts as false, so casting needs both an explicit per-launch flag
        // and the global setting.
        if (isCastEnabled) {
            // If the shared CastContext cannot be obtained, the activity carries on as a
            // local-only player and no cast button is shown.
            try {
                castContext = CastContext.getSharedInstance(this);
            } catch (Exception e) {
                timber.log.Timber.e(e, "Error Setting up google cast in video player");
                isCastEnabled = false;
                castContext = null;
            }
        }

        // Layout setup
        setContentView(R.layout.dh_video_activity_video);

        loadingView = findViewById(R.id.dh_exoplayer_loading);
        // Local player
        localPlayerView = findViewById(R.id.dh_video_view);
        localPlayerView.requestFocus();

        // Cast control view
        castControlView = findViewById(R.id.dh_video_view_cast_control_view);

        timeBar = findViewById(R.id.exo_progress);

        // Setup the Custom Toolbar
        Toolbar toolbar = findViewById(R.id.dh_video_cast_toolbar);
        setSupportActionBar(toolbar);
        setTitle(null); // Hide the title, it covers the ExoPlayer video

        // Set the status bar color to black
        getWindow().setStatusBarColor(Color.BLACK);

        // Retrieve from the invoking activity passed in extras
        Intent intent = getIntent();
        // The URI extra is required. Headers stay null when absent, which makes the media source
        // builder use its plain data source.
        videoUri = Uri.parse(intent.getStringExtra(EXTRA_URI));
        if (intent.hasExtra(EXTRA_HEADERS)) {
            // Unchecked cast back from the Serializable that the launch intent stored.
            headers = (HashMap<String, String>) intent.getSerializableExtra(EXTRA_HEADERS);
        } else {
            headers = null;
        }

        if (intent.hasExtra(EXTRA_ON_RESULT_DATA)) {
            onResultData = intent.getParcelableExtra(EXTRA_ON_RESULT_DATA);
        }

        try {
            // The URI must also parse as a java.net.URL, because the cast item is built from it. A
            // URI whose scheme java.net.URL has no handler for ends the activity with a
            // RuntimeException here.
            videoUrl = new URL(videoUri.toString());
        } catch (IOException e) {
            throw new RuntimeException(e);
        }

        // The activity itself is passed as the listener, so it receives the loading and error
        // callbacks.
        videoManager = DhExoPlayerVideoManager.createVideoManager(localPlayerView, castControlView, videoUri, this, headers,
                castContext, timeBar, videoUrl);

        // Full screen mode
        hideSystemUI();

        getWindow().getDecorView().setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {
            @Override
            public void onSystemUiVisibilityChange(int visibility) {
                // The navigation bar counts as visible when its hide flag is cleared; in that case
                // the bars are hidden again after 5000 ms.
                boolean isVisible = (visibility & View.SYSTEM_UI_FLAG_HIDE_NAVIGATION) == 0;
                if (isVisible) {
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            hideSystemUI();
                        }
                    }, 5000);
                }
            }
        });

        // Taps go through a GestureDetector so that only a completed single tap toggles the system
        // bars.
        localPlayerView.setClickable(true);
        final GestureDetector clickDetector = new GestureDetector(this, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                boolean isVisible = (getWindow().getDecorView().getSystemUiVisibility() & View.SYSTEM_UI_FLAG_HIDE_NAVIGATION) == 0;
                if (isVisible) {
                    hideSystemUI();
                } else {
                    showSystemUI();
                }
                return true;
            }
        });

        localPlayerView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // The touch counts as consumed only when the detector reports it handled.
                return clickDetector.onTouchEvent(event);
            }
        });

    }


    private void hideSystemUI() {
        // The immersive flags hide both system bars while keeping the layout full screen, and the
        // action bar is hidden with them.
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN
                | View.SYSTEM_UI_FLAG_LOW_PROFILE | View.SYSTEM_UI_FLAG_IMMERSIVE);
        showActionBar(false);
    }

    private void showActionBar(boolean show) {
        ActionBar ab = getSupportActionBar();
        if (ab != null) {
            if (show) {
                ab.show();
            } else {
                ab.hide();
            }
        }
    }


    private void showSystemUI() {
        // Keeps the layout flags from hideSystemUI so the video does not shift when the bars
        // reappear.
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        showActionBar(true);
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        // The media route button appears only when casting passed both checks in onCreate.
        if (isCastEnabled) {
            getMenuInflater().inflate(R.menu.dh_video_cast_menu, menu);
            CastButtonFactory.setUpMediaRouteButton(getApplicationContext(), menu, R.id.media_route_menu_item);

        }

        return true;
    }

    @Override
    public void onResume() {
        super.onResume();
        isResumed = true;
        videoManager.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        isResumed = false;
        videoManager.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
        isResumed = false;
        videoManager.onStop();
    }

    @Override
    public void onStart() {
        super.onStart();
        isResumed = true;
        videoManager.onStart();
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases both players, so the manager must not be used after this.
        videoManager.release();

        if (isCastEnabled) {
            castContext = null;
        }

    }

    @Override
    public void onBackPressed() {
        // While casting, no result is set, so the caller gets the default canceled result.
        // Otherwise the seconds watched are returned before super finishes the activity.
        if (!videoManager.currentlyCasting()) {
            finishWithResultOk();
        }
        super.onBackPressed();
    }

    @Override
    public void onError(String errorMessage) {
        // Any playback error ends the screen with RESULT_CANCELED, the player's message and the
        // echoed result data.
        Intent data = new Intent();
        data.putExtra(EXTRA_EXOPLAYER_ERROR, errorMessage);
        if (onResultData != null) {
            data.putExtra(EXTRA_ON_RESULT_DATA, onResultData);
        }
        setResult(RESULT_CANCELED, data);
        finish();
    }

    @Override
    public void onLoadingChange(boolean isLoading) {
        // While buffering, a loading start leaves the indicator as it is, and only a loading stop
        // hides it. In any other state the indicator simply follows isLoading; for example,
        // loading true in STATE_READY shows it.
        if (isResumed) {
            if (videoManager.getVideoPlaybackState() != Player.STATE_BUFFERING) {
                DhUtils.setViewVisibility(loadingView, isLoading);
            } else if (!isLoading) {
                DhUtils.setViewVisibility(loadingView, false);
            }
        }
    }

    private void finishWithResultOk() {
        Intent data = new Intent();

        // The watched time is the current playback position in whole seconds, not a total of time
        // spent watching. Seeking near the end and back counts only the final position.
        data.putExtra(EXTRA_TIME_WATCHED, videoManager.getTimeWatched());
        if (onResultData != null) {
            data.putExtra(EXTRA_ON_RESULT_DATA, onResultData);
        }
        setResult(RESULT_OK, data);
        finish();
    }

}

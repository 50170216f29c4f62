package com.ixlato.lib.videoviewer.ui;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.ixlato.lib.component.utils.DhUtils;
import com.ixlato.lib.videoviewer.R;
import com.google.android.youtube.player.YouTubeBaseActivity;
import com.google.android.youtube.player.YouTubeInitializationResult;
import com.google.android.youtube.player.YouTubePlayer;
import com.google.android.youtube.player.YouTubePlayerView;
import com.google.android.youtube.player.YouTubeIntents;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Plays a youtube video and returns the time watched as an activity result.
 */
public class DhYoutubeVideoActivity extends YouTubeBaseActivity implements YouTubePlayer.OnInitializedListener, YouTubePlayer.PlayerStateChangeListener {

    private static final String TAG = "DhYoutubeVideoActivity";

    private static final String BASE_YOUTUBE_URL = "https://www.youtube.com/embed/";

    private static final String EXTRA_DEV_KEY = "extra_dev_key";

    private static final String EXTRA_VIDEO_ID = "extra_video_id";

    private static final String EXTRA_URL = "extra_url";

    private static final String EXTRA_TIME_WATCHED = "extra_time_watched";

    private String videoId;

    private YouTubePlayer player;

    private Parcelable onResultData;

    private WebView playerWebView;

    private boolean completedVideo;

    /**
     * Build the intent for this activity
     *
     * @param context context
     * @param developerKey key
     * @param videoId id
     * @return the Intent
     */
    public static Intent getLaunchIntent(Context context, String developerKey, String videoId) {
        return new Intent(context, DhYoutubeVideoActivity.class)
                .putExtra(EXTRA_DEV_KEY, developerKey)
                .putExtra(EXTRA_VIDEO_ID, videoId);
    }

    /**
     * Build the intent for a youtube video from its url
     *
     * @param context context
     * @param developerKey key
     * @param url full youtube url ex https://www.youtube.com/watch?v=VIDEO_ID
     * @return the Intent
     */
    public static Intent getLaunchIntentUrl(Context context, String developerKey, String url) {
        return new Intent(context, DhYoutubeVideoActivity.class)
                .putExtra(EXTRA_DEV_KEY, developerKey)
                .putExtra(EXTRA_URL, url);
    }

    public static Intent getLaunchIntent(Context context, String developerKey, String videoId, Parcelable onResultData) {
        return getLaunchIntent(context, developerKey, videoId)
                .putExtra("extra_on_result_data", onResultData);
    }

    /**
     * Build the intent for a youtube video from its url
     *
     * @param context context
     * @param developerKey key
     * @param url full youtube url ex https://www.youtube.com/watch?v=VIDEO_ID
     * @param onResultData piped back into onActivityResult's intent onResultData field
     * @return the Intent
     */
    public static Intent getLaunchIntentUrl(Context context, String developerKey, String url, Parcelable onResultData) {
        return getLaunchIntentUrl(context, developerKey, url)
                .putExtra("extra_on_result_data", onResultData);
    }

    /**
     * Quick regex to grap and id from a url passed in.
     *
     * @param url full youtube url ex https://www.youtube.com/watch?v=VIDEO_ID
     * @return the video id, or null if none was found
     */
    public static String getYoutubeIdFromUrl(String url) {

        final String patternString = "(?<=watch\\?v=|/videos/|embed\\/|youtu.be\\/|\\/v\\/|watch\\?v%3D|%2Fvideos%2F|embed%2F|youtu.be%2F|%2Fv%2F)[^#\\&\\?\\n]*";

        Pattern pattern = Pattern.compile(patternString);
        // url must not be null; Pattern.matcher throws a NullPointerException on null input.
        Matcher matcher = pattern.matcher(url);

        // find() takes the first match anywhere in the url, so the earliest matching prefix
        // decides the id.
        if (matcher.find()) {
            return matcher.group();
        }

        return null;
    }

    /**
     * Determine if this intent has a place to go
     *
     * @param context context used to reach the package manager
     * @param intent intent to resolve
     * @return true if at least one activity can handle the intent
     */
    public static boolean isIntentAvailable(Context context, Intent intent) {
        final PackageManager packageManager = context.getPackageManager();
        List<ResolveInfo> list = packageManager.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
        // MATCH_DEFAULT_ONLY limits the lookup to activities that accept CATEGORY_DEFAULT, which
        // is what startActivity resolves against.
        return list.size() > 0;
    }

    /**
     * Make calls outside of the current application by passing a url
     *
     * @param context context used to start the activity
     * @param uri uri to view
     */
    private void launchUrlActivity(Context context, Uri uri) {

        final Intent intent = new Intent(Intent.ACTION_VIEW, uri);

        //Checking if the device can handle this intent
        if (isIntentAvailable(context.getApplicationContext(), intent)) {

            // The context here comes from the view, so NEW_TASK lets the start work from any
            // context and opens the link in its own task.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);

        } else {
            Toast.makeText(context, getString(R.string.dh_video_error_intent_not_found), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Setup the web based fallback player
     *
     * @param webView web view to play the video in
     * @param videoId id of the video to embed
     */
    private void setupWebPlayer(WebView webView, String videoId) {

        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {

                final Uri uri = request.getUrl();

                if (uri != null) {
                    launchUrlActivity(view.getContext(), uri);
                    // Returning true keeps the WebView from loading the link itself, so any link
                    // with a url opens outside the app.
                    return true;
                }

                return super.shouldOverrideUrlLoading(view, request);
            }
        });

        final WebSettings settings = webView.getSettings();
        // The embedded player in the iframe needs JavaScript to run.
        settings.setJavaScriptEnabled(true);

        webView.setBackgroundColor(ContextCompat.getColor(this, R.color.dh_video_background));

        //Escape the id before placing it in the html attribute
        final String safeVideoId = videoId != null ? TextUtils.htmlEncode(videoId) : null;

        // padding-bottom 56.2% with height 0 makes a 16:9 box whose height follows its width (9/16
        // = 56.25%). margin-top -28.1% is half of that, so with top 50% the box is centred
        // vertically. The iframe fills the box.
        final String data = "<html>\n" +
                "<body>\n" +
                "<div class=\"container\" style=\"position: absolute;\n" +
                "    left: 0; right: 0; top: 50%; margin-top: -28.1%;\n" +
                "    /* video height / video width */\n" +
                "    padding-bottom: 56.2%; height: 0;overflow: hidden;\">\n" +
                "    <div class=\"embed-responsive\">\n" +
                "        <iframe style=\"position: absolute;\n" +
                "    top: 0; left: 0; width: 100%;\n" +
                "    height: 100%;\" src=\""+ BASE_YOUTUBE_URL + safeVideoId + "\" width=\"500\" height=\"281\" " +
                "frameborder=\"0\" allowfullscreen></iframe>\n" +
                "    </div>" +
                "</div>" +
                "</body>" +
                "</html>";

        webView.loadData(data, "text/html", "utf-8");
    }

    /**
     * Called if the player is canceled we should still be forwarding onResultData
     */
    private void finishWithResult() {

        final Intent intent = new Intent();

        //Add the on result data if any
        if (onResultData != null) {
            intent.putExtra("extra_on_result_data", onResultData);
        }

        //If the player was initialized return the time watched
        if (player != null) {

            int timeMS = completedVideo ? player.getDurationMillis() : player.getCurrentTimeMillis();
            // Integer division truncates milliseconds to whole seconds: 12999 becomes 12.
            intent.putExtra(EXTRA_TIME_WATCHED, (timeMS / 1000));

            setResult(RESULT_OK, intent);
        }
        else {
            setResult(RESULT_CANCELED, intent);
        }

    }

    @Override
    public void onBackPressed() {
        // The result has to be set before super finishes the activity, or the caller would not
        // receive it.
        finishWithResult();
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.dh_video_youtube_activity_video);

        //Reference UI and setup player
        YouTubePlayerView youtubeView = findViewById(R.id.dh_video_youtube_view);
        playerWebView = findViewById(R.id.dh_video_youtube_webview);

        // setStatusBarColor needs Lollipop. The layout flags let the content draw behind the
        // transparent status bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {

            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);

            getWindow().setStatusBarColor(Color.TRANSPARENT);
        }

        //Extract data from the intent
        final Intent intent = getIntent();

        String developerKey = intent.getStringExtra(EXTRA_DEV_KEY);
        videoId = intent.getStringExtra(EXTRA_VIDEO_ID);

        String url = intent.getStringExtra(EXTRA_URL);
        // A url extra overrides the video id extra. If the url yields no id, videoId becomes null
        // even when an id extra was given.
        if (!DhUtils.isEmpty(url)) {
            videoId = getYoutubeIdFromUrl(url);
        }

        if (intent.hasExtra("extra_on_result_data")) {
            onResultData = intent.getParcelableExtra("extra_on_result_data");
        }

        //Use the native player only when the check passes and a developer key was given, else fall back to the web player
        boolean supportsYoutubePlayer = YouTubeIntents.isYouTubeInstalled(this) && !DhUtils.isEmpty(developerKey);

        //Handle Youtube based player / or web based player
        if (supportsYoutubePlayer) {
            // The outcome arrives later through onInitializationSuccess or onInitializationFailure
            // on this listener.
            youtubeView.initialize(developerKey, this);
        }
        else {
            setupWebPlayer(playerWebView, videoId);
        }

        //Set what is and isnt visible through logic
        DhUtils.setViewVisibility(youtubeView, supportsYoutubePlayer);
        DhUtils.setViewVisibility(playerWebView, !supportsYoutubePlayer);
    }

    @Override
    public void onInitializationFailure(YouTubePlayer.Provider provider, YouTubeInitializationResult error) {
        // Only logs. player stays null, so backing out returns RESULT_CANCELED.
        Log.e(TAG, error.toString());
    }

    @Override
    public void onInitializationSuccess(YouTubePlayer.Provider provider, YouTubePlayer player, boolean b) {

        // Keeping the player lets finishWithResult report the time watched.
        this.player = player;

        this.player.setFullscreenControlFlags(4);
        this.player.cueVideo(videoId);
        // Needed so onLoaded and onVideoEnded are received.
        this.player.setPlayerStateChangeListener(this);
        this.player.setShowFullscreenButton(true);
    }

    @Override
    public void onLoaded(String s) {
        player.play();
    }

    @Override
    public void onLoading() {

    }

    @Override
    protected void onPause() {
        super.onPause();
        // Runs in both modes; playerWebView is looked up in onCreate whichever player is shown.
        playerWebView.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        playerWebView.onResume();
    }

    @Override
    public void onAdStarted() {

    }

    @Override
    public void onError(YouTubePlayer.ErrorReason errorReason) {

    }

    @Override
    public void onVideoEnded() {
        //Set the completed as the time watched
        completedVideo = true;

        player.setFullscreen(false);
    }

    @Override
    public void onVideoStarted() {

    }
}

/*
 * A playback bar for one DhAudio whose playback runs in DhAudioPlaybackService. It sends its
 * commands to the service as intents and updates its controls from AudioBaseEvent subtypes it
 * receives on the Rx2Bus. Each handler first checks whether the event is for the current audio; an
 * event for another item disables the controls and clears mServiceRunning. When Google Cast can be
 * set up, a session listener pauses local playback as a session starts and loads the audio on the
 * receiver at the last known position. When the session ends, it seeks the local service back to
 * the same point as a percentage. The bus subscription and the session listener are registered in
 * onAttachedToWindow and released in onDetachedFromWindow, and the buttons do nothing until
 * setAudio has been called.
 */
package com.ixlato.lib.audioplayer;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.mediarouter.app.MediaRouteButton;

import com.ixlato.lib.audioplayer.events.AudioBaseEvent;
import com.ixlato.lib.audioplayer.events.BufferingEvent;
import com.ixlato.lib.audioplayer.events.CompletionEvent;
import com.ixlato.lib.audioplayer.events.DurationEvent;
import com.ixlato.lib.audioplayer.events.PauseEvent;
import com.ixlato.lib.audioplayer.events.PlayEvent;
import com.ixlato.lib.audioplayer.events.PrepEvent;
import com.ixlato.lib.audioplayer.events.ProgressEvent;
import com.ixlato.lib.cast.CastSingleton;
import com.ixlato.lib.cast.ExpandedControlsActivity;
import com.ixlato.lib.component.utils.DhExtensionUtilsKt;
import com.ixlato.lib.component.utils.DhUtils;
import com.ixlato.lib.rx2.bus.Rx2Bus;
import com.google.android.gms.cast.MediaInfo;
import com.google.android.gms.cast.MediaMetadata;
import com.google.android.gms.cast.framework.CastButtonFactory;
import com.google.android.gms.cast.framework.CastContext;
import com.google.android.gms.cast.framework.CastSession;
import com.google.android.gms.cast.framework.Session;
import com.google.android.gms.cast.framework.SessionManager;
import com.google.android.gms.cast.framework.SessionManagerListener;
import com.google.android.gms.cast.framework.media.RemoteMediaClient;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import timber.log.Timber;

/**
 * The view to display a podcast audio player with service interaction.
 */
public class DhAudioPlayerView extends RelativeLayout implements SeekBar.OnSeekBarChangeListener, View.OnClickListener {
    public static final String TAG = "DhAudioPlayerView";

    // Member
    private DhAudio mAudio;
    private Context mContext;
    /**
     * True once the service has reported duration or progress for the current audio; it decides
     * whether play sends a source intent that starts playback or a play intent to the running
     * service.
     */
    private boolean mServiceRunning;
    /**
     * Last playing state reported by a DurationEvent; setAudio reads it to pick the play or pause
     * icon.
     */
    private boolean mAudioPlaying;
    /**
     * Created in onAttachedToWindow and disposed in onDetachedFromWindow.
     */
    private Disposable mBusDisposable;
    /**
     * Stays null when Cast setup fails, so the attach and detach code skip listener registration.
     */
    private SessionManagerListenerImpl sessionManagerListenerImpl;

    // Cast
    private boolean isCasting;
    private CastSession castSession;
    private SessionManager sessionManager;
    private CastContext castContext;
    private MediaRouteButton mediaRouteButton;
    /**
     * Last position and duration in milliseconds, both stored by updateTime from DurationEvents;
     * they give the receiver's start point and the percentage sent on session end.
     */
    private long currentTime;
    private long totalTime;

    // Controls
    private View mPlayer;
    private ImageView mBtnBackward;
    private ImageView mBtnPlay;
    private ImageView mBtnForward;
    private SeekBar mProgress;
    private TextView mTvDurationTotal;
    private TextView mTvDurationCurrent;
    private TextView mTvTitle;
    /**
     * Shown while the service prepares the source after play is tapped, and hidden again by a
     * PrepEvent for this audio.
     */
    public View mLoading;


    public DhAudioPlayerView(Context context) {
        super(context);
        build(context);
    }

    public DhAudioPlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        build(context);
    }

    public DhAudioPlayerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        build(context);
    }

    // private

    private void build(Context context) {
        mContext = context;
        setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        View view = LayoutInflater.from(mContext).inflate(R.layout.dh_audioplayer_widget_media_player_layout, this, true);

        // Cast button
        mediaRouteButton = view.findViewById(R.id.dh_content_widget_media_player_route_button);
        // Hidden until setAudio decides whether casting is allowed for this audio.
        DhUtils.setViewVisibility(mediaRouteButton, false);
        // Without the shared CastContext (no Google Play services) the player plays locally only,
        // as in DhVideoActivity.
        try {
            CastButtonFactory.setUpMediaRouteButton(mContext.getApplicationContext(), mediaRouteButton);
            castContext = CastContext.getSharedInstance(mContext);
            sessionManager = castContext.getSessionManager();
            // Created only after the shared CastContext is obtained, so a failure leaves both
            // sessionManager and this listener null.
            sessionManagerListenerImpl = new SessionManagerListenerImpl();
        } catch (Exception e) {
            Timber.e(e, "Error setting up google cast in audio player");
        }


        mBtnPlay = view.findViewById(R.id.dh_content_media_player_btn_play);
        mBtnForward = view.findViewById(R.id.dh_content_media_player_btn_forward);
        mBtnBackward = view.findViewById(R.id.dh_content_media_player_btn_backward);
        mProgress = view.findViewById(R.id.dh_content_media_player_progress);
        mTvTitle = view.findViewById(R.id.dh_content_media_player_text_title);
        mTvDurationCurrent = view.findViewById(R.id.dh_content_media_player_text_duration_current);
        mTvDurationTotal = view.findViewById(R.id.dh_content_media_player_text_duration_total);
        mPlayer = view.findViewById(R.id.dh_content_media_player_layout_player);
        mLoading = view.findViewById(R.id.dh_include_loading);
        mBtnForward.setOnClickListener(this);
        mBtnPlay.setOnClickListener(this);
        mBtnBackward.setOnClickListener(this);
        // Controls start disabled until the service reports on this audio; setEnabled also resets
        // the icon to play, so it must run after all the controls have been looked up.
        setEnabled(false);
    }

    private class SessionManagerListenerImpl implements SessionManagerListener {

        @Override
        public void onSessionStarting(Session session) {
            // Pauses local playback before the receiver takes over.
            mContext.startService(DhAudioPlaybackService.pauseIntent(mContext));
        }

        @Override
        public void onSessionStarted(Session session, String s) {
            invalidate();
            isCasting = true;
            if (mAudio != null) {
                // Resumes the current audio on the receiver at currentTime.
                loadMediaUrl(mAudio.getUri());
            }
        }

        @Override
        public void onSessionStartFailed(Session session, int i) {

        }

        @Override
        public void onSessionEnding(Session session) {
        }

        @Override
        public void onSessionEnded(Session session, int i) {
            // Without a known duration (no DurationEvent yet), totalTime is 0 and the service
            // seeks to 0 instead of dividing by zero.
            isCasting = false;
            // The service seeks to a percentage of the track: 95000 ms of 190000 ms gives 50.
            mContext.startService(DhAudioPlaybackService.seekIntent(mContext, totalTime > 0 ? (int) (currentTime * 100 / totalTime) : 0));
        }

        @Override
        public void onSessionResuming(Session session, String s) {
        }

        @Override
        public void onSessionResumed(Session session, boolean b) {
            invalidate();

        }

        @Override
        public void onSessionResumeFailed(Session session, int i) {

        }

        @Override
        public void onSessionSuspended(Session session, int i) {

        }

    }

    /**
     * Formats as m:ss, or h:mm:ss once there is an hour; minutes are zero-padded only after an
     * hour. For example, 3725000 ms gives 1 h, 2 min, 5 s, which becomes "1:02:05", while 65000 ms
     * gives "1:05".
     */
    private String milliSecondsToTimer(long milliseconds) {
        String finalTimerString = "";
        String secondsString;
        String minutsString;

        // Hours
        int hours = (int) (milliseconds / (1000 * 60 * 60));
        // Minutes
        int minutes = (int) (milliseconds % (1000 * 60 * 60)) / (1000 * 60);
        // Seconds
        int seconds = (int) ((milliseconds % (1000 * 60 * 60)) % (1000 * 60) / 1000);

        // Add hours if there
        if (hours > 0) {
            finalTimerString = hours + ":";
        }

        // Prepending 0 to seconds if it is one digit
        if (seconds < 10) {
            secondsString = "0" + seconds;
        } else {
            secondsString = "" + seconds;
        }
        if (hours > 0 && minutes < 10) {
            minutsString = "0" + minutes;
        } else {
            minutsString = "" + minutes;
        }

        finalTimerString = finalTimerString + minutsString + ":" + secondsString;

        // return timer string
        return finalTimerString;
    }

    private void onBufferingEvent(BufferingEvent event) {
        if (event.isItem(mAudio)) {
            // The secondary track shows how much has buffered, using the value carried by the
            // event.
            mProgress.setSecondaryProgress(event.getValue());
        }
    }

    private void onCompletionEvent(CompletionEvent event) {
        if (event.isItem(mAudio)) {
            // Clearing this makes the next play tap send a fresh source intent instead of a play
            // intent.
            mServiceRunning = false;
            showPlayIcon();
            mTvDurationCurrent.setText("");
            mTvDurationTotal.setText("");
        }
    }

    /**
     * Only this handler, among the event handlers, attaches the seek listener and records the
     * playing state; it also makes the whole view visible.
     */
    private void onDurationEvent(DurationEvent event) {
        if (event.isItem(mAudio)) {
            setEnabled(true);
            setVisibility(VISIBLE);
            updateTime(event.getTotalDuration(), event.getCurrentDuration());
            mAudioPlaying = event.audioPlaying();
            if (mAudioPlaying) {
                showPauseIcon();
            } else {
                showPlayIcon();
            }
            mProgress.setEnabled(true);
            mProgress.setOnSeekBarChangeListener(this);
            mServiceRunning = true;
        } else {
            // An event for another item means the service is handling different audio, so this
            // view stops treating the service as its own.
            setEnabled(false);
            mServiceRunning = false;
        }
    }

    private void onPauseEvent(PauseEvent event) {
        if (event.isItem(mAudio)) {
            setEnabled(true);
            showPauseIcon();
        } else {
            setEnabled(false);
            mServiceRunning = false;
        }
    }

    private void onPlayEvent(PlayEvent event) {
        if (event.isItem(mAudio)) {
            showPlayIcon();
        } else {
            setEnabled(false);
            mServiceRunning = false;
        }
    }

    private void onPrepEvent(PrepEvent event) {
        if (event.isItem(mAudio)) {
            setEnabled(true);
            // Swaps the loading indicator shown by playerPlayClicked back to the play button.
            DhUtils.setViewVisibility(mLoading, false);
            DhUtils.setViewVisibility(mBtnPlay, true);
        } else {
            setEnabled(false);
            mServiceRunning = false;
        }
    }

    private void onProgressEvent(ProgressEvent event) {
        if (event.isItem(mAudio)) {
            setEnabled(true);
            mServiceRunning = true;
            // Progress is on the 0 to 100 scale that playerPlayClicked sets as the seek bar
            // maximum.
            mProgress.setProgress(event.getProgress());
        } else {
            setEnabled(false);
            mServiceRunning = false;
        }
    }

    private void playerBackClicked() {
        // The seek bar is enabled only after this view has started playback or received an event
        // for its audio, so a skip is not sent to a service playing other audio; 10 is passed to
        // the service as given.
        if (mProgress.isEnabled()) {
            mContext.startService(DhAudioPlaybackService.backIntent(mContext, 10));
        }
    }

    private void playerForwardClicked() {
        if (mProgress.isEnabled()) {
            mContext.startService(DhAudioPlaybackService.forwardIntent(mContext, 10));
        }
    }

    /**
     * Service play toggler.
     */
    private void playerPlayClicked() {
        // When the service is not yet running this audio, the view shows loading, resets the seek
        // bar to 0 of 100 and sends the audio as a new source. Otherwise it sends a play intent to
        // the running service.
        if (mAudio == null) return;
        if (!mServiceRunning) {
            DhUtils.setViewVisibility(mLoading, true);
            DhUtils.setViewVisibility(mBtnPlay, false);
            mProgress.setProgress(0);
            mProgress.setMax(100);
            if (!mProgress.isEnabled()) {
                mProgress.setEnabled(true);
            }
            mProgress.setOnSeekBarChangeListener(this);

            // Start the hosting audio playback service.
            mContext.startService(DhAudioPlaybackService.sourceIntent(mContext, mAudio));
        } else {
            mContext.startService(DhAudioPlaybackService.playIntent(mContext));
        }
    }

    private void showPauseIcon() {
        mBtnPlay.setImageResource(R.drawable.dh_audioplayer_btn_podcast_pause_48dp);
    }

    private void showPlayIcon() {
        mBtnPlay.setImageResource(R.drawable.dh_audioplayer_btn_podcast_play_48dp);
    }

    public void loadMediaUrl(String playerUrl) {
        // Builds a buffered music-track MediaInfo whose content type is "audio/" plus the type
        // returnUrlMediaType takes from the URL. It loads this on the current cast session and
        // seeks to currentTime. A cast session must be current when this is called, because its
        // RemoteMediaClient is used without a null check.
        MediaMetadata mediaMetadata = new MediaMetadata(MediaMetadata.MEDIA_TYPE_MUSIC_TRACK);
        MediaInfo.Builder mediaInfoBuilder = new MediaInfo.Builder(playerUrl);
        mediaInfoBuilder.setStreamType(MediaInfo.STREAM_TYPE_BUFFERED);
        mediaInfoBuilder.setContentType("audio/" + DhExtensionUtilsKt.returnUrlMediaType(playerUrl));
        mediaInfoBuilder.setMetadata(mediaMetadata);
        MediaInfo mediaInfo = mediaInfoBuilder.build();
        castSession = sessionManager.getCurrentCastSession();

        RemoteMediaClient remoteMediaClient = castSession.getRemoteMediaClient();
        remoteMediaClient.addListener(new RemoteMediaClient.Listener() {
            @Override
            public void onStatusUpdated() {
                // Opens the expanded controls on the first status update, then removes this
                // listener so the activity opens once per load.
                Intent intent = new Intent(mContext, ExpandedControlsActivity.class);
                mContext.startActivity(intent);
                remoteMediaClient.removeListener(this);
            }

            @Override
            public void onMetadataUpdated() {

            }

            @Override
            public void onQueueStatusUpdated() {

            }

            @Override
            public void onPreloadStatusUpdated() {

            }

            @Override
            public void onSendingRemoteMediaRequest() {

            }

            @Override
            public void onAdBreakStatusUpdated() {

            }
        });
        remoteMediaClient.load(mediaInfo);
        // Seeks straight after load so the receiver continues from where local playback was.
        remoteMediaClient.seek(currentTime);
    }

    private void updateTime(long duration, long progress) {
        currentTime = progress;
        totalTime = duration;
        mTvDurationTotal.setText(String.valueOf(milliSecondsToTimer(duration)));
        mTvDurationCurrent.setText(String.valueOf(milliSecondsToTimer(progress)));
    }

    // AudioBaseEvent Bus
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Registers for cast session changes only when Cast was set up in build.
        if (sessionManager != null && sessionManagerListenerImpl != null) {
            sessionManager.addSessionManagerListener(sessionManagerListenerImpl);
        }
        // Each event is routed to its handler by type. With RxJava, an error reaching the error
        // consumer ends the subscription, so no further events arrive until the view is attached
        // again.
        mBusDisposable = Rx2Bus.getInstance().register(AudioBaseEvent.class)
                .subscribe(new Consumer<AudioBaseEvent>() {
                    @Override
                    public void accept(AudioBaseEvent event) {
                        // Buffering
                        if (event instanceof BufferingEvent) {
                            onBufferingEvent((BufferingEvent) event);
                        } else if (event instanceof CompletionEvent) {
                            onCompletionEvent((CompletionEvent) event);
                        } else if (event instanceof PrepEvent) {
                            onPrepEvent((PrepEvent) event);
                        } else if (event instanceof PlayEvent) {
                            onPlayEvent((PlayEvent) event);
                        } else if (event instanceof PauseEvent) {
                            onPauseEvent((PauseEvent) event);
                        } else if (event instanceof DurationEvent) {
                            onDurationEvent((DurationEvent) event);
                        } else if (event instanceof ProgressEvent) {
                            onProgressEvent((ProgressEvent) event);
                        } else {
                            Timber.e("Un-handled event for audio playback: %s", event);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) {
                        Timber.e(throwable, "Error handling playback events");
                    }
                });
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        // Nothing happens until setAudio has supplied an audio.
        if (mAudio == null) return;
        if (viewId == R.id.dh_content_media_player_btn_play) {
            playerPlayClicked();
        } else if (viewId == R.id.dh_content_media_player_btn_forward) {
            playerForwardClicked();
        } else if (viewId == R.id.dh_content_media_player_btn_backward) {
            playerBackClicked();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Relies on onAttachedToWindow having run first, since the disposable is created there.
        mBusDisposable.dispose();
        mBusDisposable = null;
        if (sessionManager != null && sessionManagerListenerImpl != null) {
            sessionManager.removeSessionManagerListener(sessionManagerListenerImpl);
        }
        setEnabled(false);
        castContext = null;
    }

    // SeekBar.OnSeekBarChangeListener
    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Only user drags are sent to the service; the setProgress calls made by ProgressEvents
        // report fromUser as false and are ignored here.
        if (fromUser) {
            mContext.startService(DhAudioPlaybackService.progressIntent(mContext, progress));
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        mContext.startService(DhAudioPlaybackService.callbackIntent(mContext));
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        // The position is on the 0 to 100 scale, so the service receives a percentage, the same
        // unit onSessionEnded sends.
        int progress = seekBar.getProgress();
        mContext.startService(DhAudioPlaybackService.seekIntent(mContext, progress));
    }

    //public

    public void setAudio(DhAudio audio, boolean is_cast_enabled) {
        // The seek bar stays disabled until the service reports on this audio. An empty URI hides
        // the whole view. The route button is shown only when the caller, the global casting flag
        // and a successful Cast setup all allow it.
        mAudio = audio;
        mProgress.setEnabled(false);
        if (!DhUtils.isEmpty(audio.getUri())) {
            mPlayer.setVisibility(VISIBLE);
            setVisibility(VISIBLE);
            if (mAudioPlaying)
                showPauseIcon();
            else
                showPlayIcon();
        } else {
            setVisibility(GONE);
        }
        boolean isVisible = is_cast_enabled && CastSingleton.INSTANCE.isCastingEnabledGlobally() && sessionManager != null;

        DhUtils.setViewVisibility(mediaRouteButton, isVisible);
    }

    @Override
    public void setEnabled(boolean enabled) {
        // Cascades the state to the skip buttons and the seek bar; disabling also resets the icon
        // to play.
        super.setEnabled(enabled);
        mBtnBackward.setEnabled(enabled);
        mBtnForward.setEnabled(enabled);
        mProgress.setEnabled(enabled);
        if (!enabled) showPlayIcon();
    }

    public void setTitle(String title) {
        // The title is hidden when it is empty.
        mTvTitle.setText(title);
        DhUtils.setViewVisibility(mTvTitle, !DhUtils.isEmpty(title));
    }
}

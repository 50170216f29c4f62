/*
 * Owns the local ExoPlayer and, when a cast context is supplied, a CastPlayer, and keeps one of
 * them as the current player that the views and time bar drive. Construction builds and prepares
 * the local player at once, and init then switches to the cast player if a session already exists.
 * Switching copies the playback position across, loads the media into the new player and stops the
 * old one. Lifecycle calls release and rebuild the local player around the saved position, while
 * cast session callbacks trigger switches; loading and error events go to the activity listener.
 */
package com.ixlato.lib.videoviewer.exoplayer;

import android.net.Uri;
import android.view.View;

import com.ixlato.lib.component.utils.DhUtils;
import com.ixlato.lib.videoviewer.listeners.DhExoPlayerListener;
import com.google.android.exoplayer2.DefaultLoadControl;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.ext.cast.CastPlayer;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;
import com.google.android.exoplayer2.ui.DefaultTimeBar;
import com.google.android.exoplayer2.ui.PlayerControlView;
import com.google.android.exoplayer2.ui.PlayerView;
import com.google.android.exoplayer2.ui.TimeBar;
import com.google.android.gms.cast.MediaInfo;
import com.google.android.gms.cast.MediaMetadata;
import com.google.android.gms.cast.MediaQueueItem;
import com.google.android.gms.cast.framework.CastContext;

import java.net.URL;
import java.util.HashMap;

public class DhExoPlayerVideoManager implements Player.EventListener,
        TimeBar.OnScrubListener, CastPlayer.SessionAvailabilityListener {

    private CastContext castContext;
    private Player currentPlayer;
    private CastPlayer castPlayer;
    private SimpleExoPlayer exoPlayer;

    private DhExoPlayerListener activityListener;
    /**
     * Last recorded position in milliseconds, null until a switch or release stores one;
     * createPlayers treats null as the start.
     */
    private Long playbackPos;
    private PlayerView localPlayerView;
    private PlayerControlView castControlView;
    private DefaultTimeBar timeBar;

    /**
     * Changed only by the cast session callbacks; the activity reads it through currentlyCasting
     * when the back button is pressed.
     */
    private boolean isCasting;

    private DhExoPlayerMediaSourceBuilder mediaSourceBuilder;
    private URL videoUrl;

    /**
     * Use this rather than the constructor alone, since only init picks the cast player when a
     * session is already running.
     */
    public static DhExoPlayerVideoManager createVideoManager(PlayerView localPlayerView,
                                                             PlayerControlView castControlView,
                                                             Uri Uri,
                                                             DhExoPlayerListener activityListener,
                                                             HashMap<String, String> headers,
                                                             CastContext castContext,
                                                             DefaultTimeBar timeBar,
                                                             URL mediaUrl) {

        DhExoPlayerVideoManager videoManager = new DhExoPlayerVideoManager(localPlayerView, castControlView, castContext, Uri,
                activityListener, headers, timeBar, mediaUrl);
        videoManager.init();
        return videoManager;

    }

    /**
     * The media URL string doubles as the cast content id, and the item is marked as buffered
     * rather than live, with a generic video content type and movie metadata that carries no title
     * or images.
     */
    private static MediaQueueItem buildMediaQueueItem(URL mediaUrl) {
        MediaMetadata castMetadata = new MediaMetadata(MediaMetadata.MEDIA_TYPE_MOVIE);
        MediaInfo.Builder builder = new MediaInfo.Builder(mediaUrl.toString());
        builder.setStreamType(MediaInfo.STREAM_TYPE_BUFFERED); // this can be STREAM_TYPE_BUFFERED or STREAM_TYPE_LIVE
        builder.setContentType("video/x-unknown");
        builder.setMetadata(castMetadata);
        MediaInfo mediaInfo = builder.build();
        return new MediaQueueItem.Builder(mediaInfo).build();
    }

    public DhExoPlayerVideoManager(PlayerView localPlayerView,
                                   PlayerControlView castControlView,
                                   CastContext castContext,
                                   Uri mediaUri,
                                   DhExoPlayerListener activityListener,
                                   HashMap<String, String> headers,
                                   DefaultTimeBar timeBar,
                                   URL videoUrl) {

        this.localPlayerView = localPlayerView;
        this.mediaSourceBuilder = new DhExoPlayerMediaSourceBuilder(localPlayerView.getContext(), mediaUri, headers);
        this.activityListener = activityListener;
        this.timeBar = timeBar;
        this.castContext = castContext;
        this.castControlView = castControlView;
        this.videoUrl = videoUrl;
        // The local player is built and prepared here, so every manager starts with exoPlayer as
        // its current player before init runs.
        this.currentPlayer = createFullPlayer();
    }

    /**
     * Creates a fresh local player with adaptive track selection, starts preparing the media with
     * the bandwidth meter in use and auto-play on, and registers this class for player and scrub
     * events. The null check means the cast player is created at most once, so rebuilding the
     * local player after a release reuses the existing cast player.
     */
    private SimpleExoPlayer createFullPlayer() {
        AdaptiveTrackSelection.Factory trackSelectionFactory = new AdaptiveTrackSelection.Factory();
        DefaultTrackSelector trackSelector = new DefaultTrackSelector(localPlayerView.getContext(), trackSelectionFactory);
        DefaultLoadControl loadControl = new DefaultLoadControl();

        exoPlayer = new SimpleExoPlayer.Builder(localPlayerView.getContext()).setTrackSelector(trackSelector).setLoadControl(loadControl).build();

        exoPlayer.setPlayWhenReady(true);
        exoPlayer.prepare(mediaSourceBuilder.getMediaSource(false));

        exoPlayer.addListener((Player.EventListener) this);
        timeBar.addListener(this);

        if (castContext != null && castPlayer == null) {
            castPlayer = new CastPlayer(castContext);
            castPlayer.addListener((Player.EventListener) this);
            castPlayer.setSessionAvailabilityListener((CastPlayer.SessionAvailabilityListener) this);
            castControlView.setPlayer(castPlayer);
        }

        return exoPlayer;
    }

    /**
     * Restores the local player after releasePlayers: it rebuilds only when the current player was
     * cleared, reattaches both views, and seeks to the saved position, or 0 if none was ever
     * recorded.
     */
    private void createPlayers() {
        if (currentPlayer == null) {
            currentPlayer = createFullPlayer();
        }

        localPlayerView.setPlayer(currentPlayer);
        castControlView.setPlayer(castPlayer);
        currentPlayer.seekTo(playbackPos == null ? 0 : playbackPos); // Resume video, default to beginning

    }

    /**
     * The constructor already made exoPlayer current, so the local branch returns at once inside
     * setCurrentPlayer; only an available cast session causes a real switch here.
     */
    private void init() {
        if (castContext != null) {
            // If a cast context exists and the user is already casting the video,
            // pick the castPlayer over the local exoPlayer
            setCurrentPlayer(castPlayer.isCastSessionAvailable() ? castPlayer : exoPlayer);
        } else {
            // If a castContext was NOT created
            setCurrentPlayer(exoPlayer); // Defaulted to vanilla playback
        }

    }

    /**
     * The cast player is left untouched. For the local player, the position is saved before
     * release and the field is nulled, which is what tells createPlayers to rebuild.
     */
    private void releasePlayers() {
        if (currentPlayer == null) return;

        if (currentPlayer != castPlayer) {
            playbackPos = currentPlayer.getCurrentPosition();
            currentPlayer.release();
            currentPlayer = null;
        }
    }


    /**
     * Returns early when the requested player is already current. Otherwise the outgoing player's
     * position is captured first so the incoming one can resume there.
     */
    private void setCurrentPlayer(Player currentPlayer) {
        if (this.currentPlayer == currentPlayer) {
            return;
        }
        if (this.currentPlayer != null) {
            this.playbackPos = this.currentPlayer.getCurrentPosition();
        }

        // TODO make the change to the local exo player view/new cast view look more fluid.
        // E.g. fade out the local and/or cast view
        if (currentPlayer == exoPlayer) {
            localPlayerView.setVisibility(View.VISIBLE);
            castControlView.hide();
            if (this.currentPlayer == null) {
                return; // released while stopped; createPlayers rebuilds it from playbackPos
            }
            // The parameter shadows the field, so the seek applies to the newly prepared local
            // player. For example, leaving a cast session at 42000 ms re-prepares the media and
            // seeks to 42000.
            exoPlayer.prepare(mediaSourceBuilder.getMediaSource(false));
            currentPlayer.seekTo(playbackPos);
        } else {
            localPlayerView.setVisibility(View.GONE);
            castControlView.show();
            castPlayer.loadItem(buildMediaQueueItem(videoUrl), playbackPos);
        }

        // The old player is stopped with a full reset only after the new one has been loaded, then
        // replaced as current.
        if (this.currentPlayer != null) {
            this.currentPlayer.stop(true);
        }
        this.currentPlayer = currentPlayer;

    }

    public boolean currentlyCasting() {
        return isCasting;
    }

    public int getTimeWatched() {
        // The millisecond position is cast to int before dividing, so the remainder is dropped:
        // 95800 ms gives 95.
        int timeWatched = (int) currentPlayer.getCurrentPosition() / 1000; // Divide by 1000 to get seconds
        return timeWatched;
    }

    public int getVideoPlaybackState() {
        return currentPlayer.getPlaybackState();
    }

    /**
     * When DhUtils.isMarshmallowOrGreater() is false, the local player is torn down on pause and
     * rebuilt on resume. Otherwise onStop and onStart do this, so each case is handled by exactly
     * one pair of callbacks.
     */
    public void onPause() {
        if (!DhUtils.isMarshmallowOrGreater()) {
            if (currentPlayer != castPlayer) {
                releasePlayers();
            }
        }
    }

    public void onResume() {
        // The null test also lets newer versions rebuild here after a release. Without a cast
        // context castPlayer is null, so a released player compares equal to it, and only the
        // explicit null test triggers createPlayers.
        if (!DhUtils.isMarshmallowOrGreater() || currentPlayer == null) {
            if (currentPlayer == null || currentPlayer != castPlayer) {
                createPlayers();
            }
        }
    }

    public void onStart() {
        if (DhUtils.isMarshmallowOrGreater()) {
            if (currentPlayer == null || currentPlayer != castPlayer) {
                createPlayers();
            }
        }
    }

    public void onStop() {
        if (DhUtils.isMarshmallowOrGreater()) {
            if (currentPlayer != castPlayer) {
                releasePlayers();
            }
        }
    }

    /**
     * Final teardown. The cast player is released only when a cast context was given, and the
     * local view is detached before the local player is released.
     */
    public void release() {
        if (castContext != null) {
            castPlayer.setSessionAvailabilityListener(null);
            castPlayer.release();
        }
        localPlayerView.setPlayer(null);
        exoPlayer.release();
    }

    @Override
    public void onTimelineChanged(Timeline timeline, int reason) {
    }

    @Override
    public void onTracksChanged(TrackGroupArray trackGroups, TrackSelectionArray trackSelections) {
    }

    @Override
    public void onLoadingChanged(boolean isLoading) {
        activityListener.onLoadingChange(isLoading);
    }

    @Override
    public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
    }

    @Override
    public void onRepeatModeChanged(int repeatMode) {
    }

    @Override
    public void onShuffleModeEnabledChanged(boolean shuffleModeEnabled) {
    }

    @Override
    public void onPlayerError(ExoPlaybackException error) {
        // The activity ends itself with an error result when it receives this, so any playback
        // error closes the screen.
        activityListener.onError(error.getMessage());
    }

    @Override
    public void onPositionDiscontinuity(int reason) {
    }

    @Override
    public void onPlaybackParametersChanged(PlaybackParameters playbackParameters) {
    }

    @Override
    public void onSeekProcessed() {
    }

    @Override
    public void onScrubStart(TimeBar timeBar, long position) {
    }

    @Override
    public void onScrubMove(TimeBar timeBar, long position) {
    }

    @Override
    public void onScrubStop(TimeBar timeBar, long position, boolean canceled) {
        // Any finished or cancelled scrub restarts playback on the current player.
        currentPlayer.setPlayWhenReady(true);
    }

    @Override
    public void onCastSessionAvailable() {
        // Switching first lets setCurrentPlayer record the local position before the cast player
        // loads from it.
        setCurrentPlayer(castPlayer);
        isCasting = true;
    }

    @Override
    public void onCastSessionUnavailable() {
        setCurrentPlayer(exoPlayer);
        isCasting = false;
    }
}

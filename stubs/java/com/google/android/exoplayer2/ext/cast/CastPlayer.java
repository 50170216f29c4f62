/*
 * Unlike ExoPlayer's CastPlayer, keeps no queue, timeline or listener state. Each call looks up
 * the current session's RemoteMediaClient afresh and forwards play, pause, seek, stop or load to
 * it, and does nothing when there is no session.
 */
package com.google.android.exoplayer2.ext.cast;

import android.os.Looper;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.TextureView;

import com.google.android.exoplayer2.BasePlayer;
import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.MediaMetadata;
import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.audio.AudioAttributes;
import com.google.android.exoplayer2.device.DeviceInfo;
import com.google.android.exoplayer2.metadata.Metadata;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.text.Cue;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;
import com.google.android.exoplayer2.video.VideoSize;
import com.google.android.gms.cast.MediaLoadOptions;
import com.google.android.gms.cast.MediaQueueItem;
import com.google.android.gms.cast.MediaStatus;
import com.google.android.gms.cast.framework.CastContext;
import com.google.android.gms.cast.framework.CastSession;
import com.google.android.gms.cast.framework.SessionManagerListener;
import com.google.android.gms.cast.framework.media.RemoteMediaClient;

import java.util.Collections;
import java.util.List;

/**
 * Stand-in for ExoPlayer's Cast extension CastPlayer (exoplayer extension-cast, not served by any
 * registry here). A Player that hands play, pause, seek, stop and load to the current Cast
 * session's RemoteMediaClient and reports when a session comes and goes; everything else answers
 * as an empty player. Only what the app calls does work.
 */
public final class CastPlayer extends BasePlayer {

    /** Told when a Cast session starts or ends. */
    public interface SessionAvailabilityListener {
        void onCastSessionAvailable();

        void onCastSessionUnavailable();
    }

    private final CastContext castContext;
    private SessionAvailabilityListener sessionAvailabilityListener;
    private final SessionManagerListener<CastSession> sessionListener = new SessionManagerListener<CastSession>() {
        @Override public void onSessionStarted(CastSession session, String sessionId) { available(true); }
        @Override public void onSessionResumed(CastSession session, boolean wasSuspended) { available(true); }
        @Override public void onSessionEnded(CastSession session, int error) { available(false); }
        @Override public void onSessionSuspended(CastSession session, int reason) { available(false); }
        @Override public void onSessionStarting(CastSession session) { }
        @Override public void onSessionStartFailed(CastSession session, int error) { }
        @Override public void onSessionEnding(CastSession session) { }
        @Override public void onSessionResuming(CastSession session, String sessionId) { }
        @Override public void onSessionResumeFailed(CastSession session, int error) { }
    };

    public CastPlayer(CastContext castContext) {
        this.castContext = castContext;
        castContext.getSessionManager().addSessionManagerListener(sessionListener, CastSession.class);
    }

    private void available(boolean available) {
        if (sessionAvailabilityListener != null) {
            if (available) sessionAvailabilityListener.onCastSessionAvailable();
            else sessionAvailabilityListener.onCastSessionUnavailable();
        }
    }

    private RemoteMediaClient client() {
        CastSession session = castContext.getSessionManager().getCurrentCastSession();
        return session == null ? null : session.getRemoteMediaClient();
    }

    public void setSessionAvailabilityListener(SessionAvailabilityListener listener) {
        sessionAvailabilityListener = listener;
    }

    public boolean isCastSessionAvailable() {
        return client() != null;
    }

    /** Loads the item on the receiver and starts it at positionMs. */
    public void loadItem(MediaQueueItem item, long positionMs) {
        RemoteMediaClient client = client();
        if (client != null) {
            client.load(item.getMedia(), new MediaLoadOptions.Builder().setAutoplay(true).setPlayPosition(positionMs).build());
        }
    }

    @Override public void setPlayWhenReady(boolean playWhenReady) {
        RemoteMediaClient client = client();
        if (client != null) {
            if (playWhenReady) client.play(); else client.pause();
        }
    }

    /**
     * Reports whether the receiver is playing at this moment rather than the requested
     * play-when-ready. So it reads false while the receiver buffers after play(), where
     * ExoPlayer's CastPlayer reads true.
     */
    @Override public boolean getPlayWhenReady() {
        RemoteMediaClient client = client();
        return client != null && client.isPlaying();
    }

    /**
     * windowIndex is ignored, so the seek always applies to the item loaded on the receiver,
     * whereas ExoPlayer's CastPlayer can jump to another queue item.
     */
    @Override public void seekTo(int windowIndex, long positionMs) {
        RemoteMediaClient client = client();
        if (client != null) client.seek(positionMs);
    }

    @Override public long getCurrentPosition() {
        RemoteMediaClient client = client();
        return client == null ? 0 : client.getApproximateStreamPosition();
    }

    @Override public long getDuration() {
        RemoteMediaClient client = client();
        return client == null ? C.TIME_UNSET : client.getStreamDuration();
    }

    @Override public int getPlaybackState() {
        RemoteMediaClient client = client();
        if (client == null) return STATE_IDLE;
        switch (client.getPlayerState()) {
            case MediaStatus.PLAYER_STATE_BUFFERING:
            case MediaStatus.PLAYER_STATE_LOADING:
                return STATE_BUFFERING;
            case MediaStatus.PLAYER_STATE_PLAYING:
            case MediaStatus.PLAYER_STATE_PAUSED:
                return STATE_READY;
            default:
                return STATE_IDLE;
        }
    }

    @Override public void stop(boolean reset) {
        RemoteMediaClient client = client();
        if (client != null) client.stop();
    }

    @Override public void release() {
        castContext.getSessionManager().removeSessionManagerListener(sessionListener, CastSession.class);
    }

    // region the rest of Player: an empty player
    @Override public Looper getApplicationLooper() { return Looper.getMainLooper(); }
    /**
     * Player listeners are dropped, so no state, position or error event is ever sent, unlike
     * ExoPlayer's CastPlayer, which notifies them as the receiver's status changes.
     */
    @Override public void addListener(EventListener listener) { }
    @Override public void addListener(Listener listener) { }
    @Override public void removeListener(EventListener listener) { }
    @Override public void removeListener(Listener listener) { }
    /**
     * Media items given here are ignored and only loadItem puts media on the receiver, while
     * ExoPlayer's CastPlayer loads them as a Cast queue.
     */
    @Override public void setMediaItems(List<MediaItem> mediaItems, boolean resetPosition) { }
    @Override public void setMediaItems(List<MediaItem> mediaItems, int startWindowIndex, long startPositionMs) { }
    @Override public void addMediaItems(int index, List<MediaItem> mediaItems) { }
    @Override public void moveMediaItems(int fromIndex, int toIndex, int newIndex) { }
    @Override public void removeMediaItems(int fromIndex, int toIndex) { }
    /**
     * Advertises no commands, while ExoPlayer's CastPlayer reports play/pause, seek and others as
     * available.
     */
    @Override public Commands getAvailableCommands() { return new Commands.Builder().build(); }
    @Override public void prepare() { }
    @Override public int getPlaybackSuppressionReason() { return PLAYBACK_SUPPRESSION_REASON_NONE; }
    @Override public ExoPlaybackException getPlayerError() { return null; }
    /**
     * Repeat mode is ignored and always reads off, whereas ExoPlayer's CastPlayer passes it to the
     * receiver's queue.
     */
    @Override public void setRepeatMode(int repeatMode) { }
    @Override public int getRepeatMode() { return REPEAT_MODE_OFF; }
    @Override public void setShuffleModeEnabled(boolean shuffleModeEnabled) { }
    @Override public boolean getShuffleModeEnabled() { return false; }
    @Override public boolean isLoading() { return false; }
    @Override public void setPlaybackParameters(PlaybackParameters playbackParameters) { }
    @Override public PlaybackParameters getPlaybackParameters() { return PlaybackParameters.DEFAULT; }
    @Override public TrackGroupArray getCurrentTrackGroups() { return TrackGroupArray.EMPTY; }
    @Override public TrackSelectionArray getCurrentTrackSelections() { return new TrackSelectionArray(); }
    @Override public List<Metadata> getCurrentStaticMetadata() { return Collections.emptyList(); }
    @Override public MediaMetadata getMediaMetadata() { return MediaMetadata.EMPTY; }
    /**
     * Always empty, unlike ExoPlayer's CastPlayer, which builds the timeline from the receiver's
     * queue.
     */
    @Override public Timeline getCurrentTimeline() { return Timeline.EMPTY; }
    @Override public int getCurrentPeriodIndex() { return 0; }
    @Override public int getCurrentWindowIndex() { return 0; }
    @Override public long getBufferedPosition() { return getCurrentPosition(); }
    @Override public long getTotalBufferedDuration() { return 0; }
    @Override public boolean isPlayingAd() { return false; }
    @Override public int getCurrentAdGroupIndex() { return C.INDEX_UNSET; }
    @Override public int getCurrentAdIndexInAdGroup() { return C.INDEX_UNSET; }
    @Override public long getContentPosition() { return getCurrentPosition(); }
    @Override public long getContentBufferedPosition() { return getBufferedPosition(); }
    @Override public AudioAttributes getAudioAttributes() { return AudioAttributes.DEFAULT; }
    @Override public void setVolume(float volume) { }
    @Override public float getVolume() { return 1f; }
    @Override public void clearVideoSurface() { }
    @Override public void clearVideoSurface(Surface surface) { }
    @Override public void setVideoSurface(Surface surface) { }
    @Override public void setVideoSurfaceHolder(SurfaceHolder surfaceHolder) { }
    @Override public void clearVideoSurfaceHolder(SurfaceHolder surfaceHolder) { }
    @Override public void setVideoSurfaceView(SurfaceView surfaceView) { }
    @Override public void clearVideoSurfaceView(SurfaceView surfaceView) { }
    @Override public void setVideoTextureView(TextureView textureView) { }
    @Override public void clearVideoTextureView(TextureView textureView) { }
    @Override public VideoSize getVideoSize() { return VideoSize.UNKNOWN; }
    @Override public List<Cue> getCurrentCues() { return Collections.emptyList(); }
    @Override public DeviceInfo getDeviceInfo() { return DeviceInfo.UNKNOWN; }
    @Override public int getDeviceVolume() { return 0; }
    @Override public boolean isDeviceMuted() { return false; }
    @Override public void setDeviceVolume(int volume) { }
    @Override public void increaseDeviceVolume() { }
    @Override public void decreaseDeviceVolume() { }
    @Override public void setDeviceMuted(boolean muted) { }
    // endregion
}

/*
 * Plays audio in a started service that is driven only by intents. The companion builders put a
 * message string and an optional value into an intent, and onStartCommand dispatches on that
 * message to the source, skip, seek, play, pause and stop handlers. One MediaPlayer is kept across
 * commands: a source message sets its data source and calls prepareAsync, and onPrepared then
 * starts playback and the 100 ms progress loop. State reaches the rest of the app as Rx2Bus events
 * and through the notification manager, while audio focus callbacks pause, resume or tear down.
 * Stop, completion, task removal and permanent focus loss all end in destroyPlayer, which sends
 * the listened analytic before releasing the player.
 */
package com.ixlato.lib.audioplayer

import android.app.Service
import android.content.Context
import android.content.Intent
import android.media.AudioAttributes
import android.media.AudioManager
import android.media.MediaPlayer
import android.net.Uri
import android.net.wifi.WifiManager
import android.os.Handler
import android.os.IBinder
import android.text.TextUtils
import android.webkit.URLUtil

import androidx.core.app.NotificationManagerCompat

import com.ixlato.lib.analytics.tracker.DhTrackerSingleton
import com.ixlato.lib.audioplayer.analytics.DhAudioListenedAnalytic
import com.ixlato.lib.audioplayer.events.BufferingEvent
import com.ixlato.lib.audioplayer.events.CompletionEvent
import com.ixlato.lib.audioplayer.events.DurationEvent
import com.ixlato.lib.audioplayer.events.PauseEvent
import com.ixlato.lib.audioplayer.events.PlayEvent
import com.ixlato.lib.audioplayer.events.PrepEvent
import com.ixlato.lib.audioplayer.events.ProgressEvent
import com.ixlato.lib.component.utils.DhUtils
import com.ixlato.lib.rx2.bus.Rx2Bus

import java.io.IOException

import timber.log.Timber

/**
 * Registers itself as the player's prepared, completion and buffering listener and as the audio
 * focus listener, so all callbacks land on the main-thread methods below.
 */
class DhAudioPlaybackService : Service(),
    MediaPlayer.OnCompletionListener,
    MediaPlayer.OnPreparedListener,
    MediaPlayer.OnBufferingUpdateListener,
    AudioManager.OnAudioFocusChangeListener {
    private lateinit var context:Context
    private lateinit var notificationManager:DhAudioNotificationManager
    private lateinit var wifiLock:WifiManager.WifiLock
    private var audioManager:AudioManager? = null
    private var mediaPlayer:MediaPlayer? = null

    /**
     * The item currently loaded. It goes into every event, notification and analytic, and is
     * replaced only when a source intent carries a uri different from audioUri.
     */
    private var audio:DhAudio? = null

    /**
     * Compared with each incoming source uri to decide whether the player must be reset before a
     * new data source is set.
     */
    private var audioUri:String? = null
    private val handler = Handler()
    /**
     * Only read here, to pass the skip sizes to the notification controls.
     */
    private var skipBackSeconds = 10
    private var skipForwardsSeconds = 10

    override fun onBind(intent: Intent): IBinder? {
        //We don't provide binding, so return null
        return null
    }
    override fun onCreate() {
        super.onCreate()
        context = applicationContext
        notificationManager = DhAudioNotificationManager(context, NotificationManagerCompat.from(context))
        // The lock is held for the service's lifetime so streaming continues with the screen off;
        // destroyPlayer() releases it.
        wifiLock = (context.applicationContext.getSystemService(Context.WIFI_SERVICE) as WifiManager).createWifiLock(WifiManager.WIFI_MODE_FULL, TAG)
        wifiLock.acquire()
        audioManager = context.getSystemService(Context.AUDIO_SERVICE) as AudioManager
    }

    /**
     * The player is created lazily and recreated here after destroyPlayer() has nulled it.
     */
    override fun onStartCommand(intent: Intent, flags: Int, startId: Int): Int {
        // A missing message matches no branch below, but the player is still created.
        val msg = intent.getStringExtra(EXTRA_MESSAGE)
        if (mediaPlayer == null) {
            mediaPlayer = MediaPlayer()
            mediaPlayer!!.setAudioAttributes(AudioAttributes.Builder().setUsage(AudioAttributes.USAGE_MEDIA).build())
            mediaPlayer!!.setOnPreparedListener(this)
            mediaPlayer!!.setOnCompletionListener(this)
            mediaPlayer!!.setOnBufferingUpdateListener(this)
        }
        when (msg){
            EXTRA_SOURCE -> {
                val uri = intent.getStringExtra(EXTRA_URI)
                val audio = intent.getParcelableExtra<DhAudio>(EXTRA_CONTENT)

                // The first source is simply stored. A different uri first stops the progress loop
                // and reports the old item with its current position, and only then stops and
                // resets. The reset returns the player to idle so a new data source may be set.
                if (DhUtils.isEmpty(audioUri)) {
                    audioUri = uri
                    this.audio = audio
                } else if (!TextUtils.equals(audioUri, uri)) {
                    handler.removeCallbacks(updateTimeTask)
                    sendAnalytics(this.audio)
                    mediaPlayer?.stop()
                    mediaPlayer?.reset()
                    audioUri = uri
                    this.audio = audio
                }
                // A source request for the item already playing leaves playback running and sets
                // nothing.
                if (mediaPlayer?.isPlaying != true) {
                    try {
                        if (URLUtil.isNetworkUrl(audioUri)) {
                            mediaPlayer?.setDataSource(audioUri)
                        } else if (URLUtil.isAssetUrl(audioUri)) {
                            val uri = Uri.parse(audioUri)
                            val assetFileDescriptor = assets.openFd(uri.lastPathSegment ?: "")
                            try {
                                mediaPlayer?.setDataSource(assetFileDescriptor.fileDescriptor, assetFileDescriptor.startOffset, assetFileDescriptor.length)
                            } finally {
                                // Closed in finally, so the descriptor is released even when
                                // setDataSource throws.
                                assetFileDescriptor.close()
                            }
                        } else {
                            val uri = Uri.parse(audioUri)
                            mediaPlayer?.setDataSource(context, uri)
                        }
                        mediaPlayer?.prepareAsync()
                    }catch (e:Exception){
                        // Exceptions of any other type are caught and dropped without a log.
                        if (e is IllegalArgumentException || e is SecurityException || e is IllegalStateException || e is IOException) {
                            Timber.e(e, "Error playing media")
                        }
                    }
                }
            }
            // Back and forward values arrive in milliseconds, because their builders multiply
            // seconds by 1000, while a seek value is read as a percentage. A missing extra becomes
            // 0, so a skip seeks to the current position.
            ACTION_BACK -> playerBackClicked(intent.extras?.getInt(EXTRA_VALUE) ?: 0)
            ACTION_FORWARD -> playerForwardClicked(intent.extras?.getInt(EXTRA_VALUE) ?: 0)
            ACTION_SEEK -> seek(intent.extras?.getInt(EXTRA_VALUE) ?: 0)
            ACTION_PLAY -> playerPlayClicked()
            // Giving up focus here means a later AUDIOFOCUS_GAIN cannot resume playback the user
            // paused.
            ACTION_PAUSE-> {
                pause()
                audioManager?.abandonAudioFocus(this)
            }
            ACTION_STOP ->{
                destroyPlayer()
                context.stopService(stopIntent(context))
            }
            EXTRA_PROGRESS_CHANGED -> onProgressChanged(intent.extras?.getInt(EXTRA_VALUE) ?: 0)
            EXTRA_REMOVE_CALLBACKS -> handler.removeCallbacks(updateTimeTask)
        }
        // START_NOT_STICKY: if the process is killed, the service is not recreated until a new
        // intent arrives.
        return START_NOT_STICKY
    }

    override fun onTaskRemoved(rootIntent:Intent) {
        super.onTaskRemoved(rootIntent)
        destroyPlayer()
    }

    override fun onCompletion(mp: MediaPlayer) {
        // Completion tears the service down, even when reported before the end of the track.
        destroyPlayer()
    }

    override fun onPrepared(mp: MediaPlayer) {
        // With no item set, nothing is announced and playback does not start.
        audio?.apply {
            Rx2Bus.getInstance().post(PrepEvent(this))
            // A freshly prepared player is not playing, so this takes the play() path and requests
            // focus.
            playerPlayClicked()
            updateProgressBar()
        }
    }

    override fun onBufferingUpdate(mp: MediaPlayer, percent:Int) {
        Rx2Bus.getInstance().post(BufferingEvent(audio, percent))
    }

    override fun onAudioFocusChange(focusChange: Int) {
        when(focusChange){
            // A transient loss pauses without giving up focus, so the later AUDIOFOCUS_GAIN can
            // call play() again.
            AudioManager.AUDIOFOCUS_LOSS_TRANSIENT, AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK -> pause()
            AudioManager.AUDIOFOCUS_GAIN -> play()
            AudioManager.AUDIOFOCUS_LOSS -> destroyPlayer()
        }
    }
    /**
     * Releasing the Wi-Fi lock sits inside the player block, so a second destroyPlayer() after the
     * player is nulled does not release it again.
     */
    private fun destroyPlayer(){
        // Sent before release, because the analytic reads the position from the live player.
        sendAnalytics(audio)
        Rx2Bus.getInstance().post(CompletionEvent(audio))
        notificationManager.cancelAll()
        mediaPlayer?.apply {
            handler.removeCallbacks(updateTimeTask)
            release()
            mediaPlayer = null
            wifiLock.release()
        }
        audioManager?.abandonAudioFocus(this)
        stopSelf()
    }

    private fun sendAnalytics(audio:DhAudio?){
        audio?.apply {
            if(!DhUtils.isEmpty(id)) {
                // The position in milliseconds becomes whole seconds, so 95,400 ms is reported as
                // 95. With no player it is 0.
                DhTrackerSingleton.sendEvent(DhAudioListenedAnalytic(this, (mediaPlayer?.currentPosition ?: 0) / 1000L))
            }
        }
    }

    private fun play(){
        val result = audioManager?.requestAudioFocus(this, AudioManager.STREAM_MUSIC,
            AudioManager.AUDIOFOCUS_GAIN)
        // Playback starts only when focus is granted. A denied request leaves the player and the
        // notification unchanged.
        if (result == AudioManager.AUDIOFOCUS_REQUEST_GRANTED) {
            mediaPlayer?.start()
            audio?.apply {
                notificationManager.start(this, true,  skipBackSeconds, skipForwardsSeconds)
                Rx2Bus.getInstance().post(PauseEvent(this))
            }
        }
    }
    private fun pause(){
        mediaPlayer?.pause()
        audio?.apply {
            notificationManager.start(this, false, skipBackSeconds, skipForwardsSeconds)
            Rx2Bus.getInstance().post(PlayEvent(this))
        }
    }
    private fun onProgressChanged(progress:Int) {
        Rx2Bus.getInstance().post(ProgressEvent(audio, progress))
    }
    private fun seek(progress:Int){
        mediaPlayer?.apply {
            handler.removeCallbacks(updateTimeTask)
            val totalDuration = duration
            // The percentage becomes milliseconds. For progress 50 and a duration of 185,000 ms,
            // 185 s × 0.5 = 92.5 truncates to 92, giving 92,000 ms.
            val currentDuration = progressToTimer(progress, totalDuration)
            // When the computed position plus the raw progress value passes the duration, the seek
            // is clamped to the end.
            if((currentDuration + progress) <= totalDuration) {
                seekTo(currentDuration)
            }else{
                seekTo(totalDuration)
            }
        }
        // Restarts the loop that was removed above. It runs even when there is no player, and the
        // task then reads 0 for both times.
        updateProgressBar()
    }
    private fun playerPlayClicked(){
        mediaPlayer?.apply {
            if(isPlaying){
                // the service's pause (inside apply a bare pause() is the player's own), so the
                // notification and the views learn of it
                this@DhAudioPlaybackService.pause()
                audioManager?.abandonAudioFocus(this@DhAudioPlaybackService)
            }else{
                play()
            }
        }
    }
    private fun playerForwardClicked(seconds:Int){
        mediaPlayer?.apply {
            // Clamped at the end. For a position of 178,000, a step of 10,000 and a duration of
            // 185,000, the sum 188,000 exceeds the duration, so the seek goes to 185,000.
            if((currentPosition + seconds) <= duration) {
                seekTo(currentPosition + seconds)
            }else{
                seekTo(duration)
            }
        }
    }
    private fun playerBackClicked(seconds:Int){
        mediaPlayer?.apply {
            // Clamped at the start, so stepping back 10,000 ms from 4,000 seeks to 0.
            if((currentPosition - seconds) >= 0) {
                seekTo(currentPosition - seconds)
            }else{
                seekTo(0)
            }
        }
    }
    private fun updateProgressBar() {
        // Posts the task once. The task keeps itself going by reposting.
        handler.postDelayed(updateTimeTask, 100)
    }
    private fun progressToTimer(progress: Int, totalDuration: Int):Int {
        var totalDuration = totalDuration
        totalDuration /= 1000
        // Truncates twice, first to whole seconds of duration and then the product, so the result
        // is always a whole number of seconds in milliseconds.
        return (progress.toDouble() / 100 * totalDuration).toInt() * 1000
    }
    /**
     * Reposts itself every 100 ms until removed by seek, a new source, destroyPlayer() or the
     * remove-callbacks message.
     */
    private val updateTimeTask = object: Runnable{
        override fun run() {
            val totalDuration = (mediaPlayer?.duration ?: 0).toLong()
            val currentDuration = (mediaPlayer?.currentPosition ?: 0).toLong()
            // DurationEvent is posted only while the position does not exceed the duration, but
            // ProgressEvent is posted on every tick.
            if (currentDuration <= totalDuration) {
                audio?.let {
                    Rx2Bus.getInstance().post(DurationEvent(it, totalDuration, currentDuration, mediaPlayer?.isPlaying ?: false))
                }
            }
            val progress = getProgressPercentage(mediaPlayer?.currentPosition?.toLong() ?: 0L, totalDuration)
            Rx2Bus.getInstance().post(ProgressEvent(audio, progress))

            // Running this thread after so many milli seconds.
            handler.postDelayed(this, 100)
        }
    }
    private fun getProgressPercentage(currentDuration: Long, totalDuration: Long):Int {
        var percentage:Double
        val currentSeconds = (currentDuration / 1000).toInt()
        val totalSeconds = (totalDuration / 1000).toInt()
        // Both times are truncated to seconds first: 92,500 of 185,000 ms gives 92 / 185 × 100 =
        // 49.7, which returns 49. Under one second of duration, totalSeconds is 0, so the double
        // division yields NaN or Infinity, and toInt turns these into 0 or Int.MAX_VALUE.
        percentage = currentSeconds.toDouble() / totalSeconds * 100

        return percentage.toInt()
    }
    companion object{

        const val TAG = "DhAudioPlaybackService"

        private const val EXTRA_MESSAGE = "msg"
        private const val EXTRA_SOURCE = "source"
        private const val EXTRA_VALUE = "val"
        private const val EXTRA_CONTENT = "content"
        private const val EXTRA_URI = "uri"

        private const val ACTION_FORWARD = "forward"
        private const val ACTION_PLAY = "play"
        private const val ACTION_PAUSE = "pause"
        private const val ACTION_BACK = "back"
        private const val ACTION_SEEK = "seek"
        private const val ACTION_STOP = "stop"
        private const val EXTRA_PROGRESS_CHANGED = "progress_changed"
        private const val EXTRA_REMOVE_CALLBACKS = "remove_callbacks"

        /**
         * The value stored is in milliseconds, matching what playerForwardClicked adds to the
         * position.
         */
        @JvmStatic
        fun forwardIntent(context: Context, skipForwardsSeconds:Int):Intent{
            return Intent(context, DhAudioPlaybackService::class.java).putExtra(EXTRA_MESSAGE, ACTION_FORWARD).putExtra(
                EXTRA_VALUE, skipForwardsSeconds * 1000)
        }
        @JvmStatic
        fun playIntent(context: Context):Intent{
            return Intent(context, DhAudioPlaybackService::class.java).putExtra(EXTRA_MESSAGE, ACTION_PLAY)
        }
        @JvmStatic
        fun callbackIntent(context: Context):Intent{
            return Intent(context, DhAudioPlaybackService::class.java).putExtra(EXTRA_MESSAGE, EXTRA_REMOVE_CALLBACKS)
        }
        @JvmStatic
        fun progressIntent(context: Context, value:Int):Intent{
            return Intent(context, DhAudioPlaybackService::class.java).putExtra(EXTRA_MESSAGE, EXTRA_PROGRESS_CHANGED).putExtra(
                EXTRA_VALUE, value)
        }
        @JvmStatic
        fun seekIntent(context: Context, value:Int):Intent{
            return Intent(context, DhAudioPlaybackService::class.java).putExtra(EXTRA_MESSAGE, ACTION_SEEK).putExtra(
                EXTRA_VALUE, value)
        }
        @JvmStatic
        fun backIntent(context: Context, skipBackSeconds:Int):Intent{
            return Intent(context, DhAudioPlaybackService::class.java).putExtra(EXTRA_MESSAGE, ACTION_BACK).putExtra(
                EXTRA_VALUE, skipBackSeconds * 1000)
        }
        @JvmStatic
        fun pauseIntent(context: Context):Intent{
            return Intent(context, DhAudioPlaybackService::class.java).putExtra(EXTRA_MESSAGE, ACTION_PAUSE)
        }
        @JvmStatic
        fun stopIntent(context: Context):Intent{
            return Intent(context, DhAudioPlaybackService::class.java).putExtra(EXTRA_MESSAGE, ACTION_STOP)
        }
        @JvmStatic
        fun sourceIntent(context: Context, content:DhAudio):Intent{
            return Intent(context, DhAudioPlaybackService::class.java).putExtra(EXTRA_MESSAGE, EXTRA_SOURCE)
                .putExtra(EXTRA_CONTENT, content).putExtra(EXTRA_URI, content.uri)
        }
    }
}

/*
 * Shows playback controls for one DhAudio and drives playback by sending intents to
 * DhAudioPlaybackService, while it mirrors the playback state from AudioBaseEvent objects received
 * on Rx2Bus. The subscription starts in onAttachedToWindow and ends in onDetachedFromWindow or
 * stopPlayer, so events only reach an attached view. Each handler first checks that the event
 * belongs to the current audio, and most handlers disable the view when it does not. Callers
 * supply content through setPlayer before any click has an effect. The isServiceRunning flag
 * decides whether the play button loads the source or only toggles playback.
 */
package com.ixlato.lib.audioplayer

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.SeekBar

import androidx.annotation.ColorRes
import androidx.annotation.UiThread
import androidx.core.content.ContextCompat

import com.ixlato.lib.audioplayer.events.AudioBaseEvent
import com.ixlato.lib.audioplayer.events.BufferingEvent
import com.ixlato.lib.audioplayer.events.CompletionEvent
import com.ixlato.lib.audioplayer.events.DurationEvent
import com.ixlato.lib.audioplayer.events.PauseEvent
import com.ixlato.lib.audioplayer.events.PlayEvent
import com.ixlato.lib.audioplayer.events.PrepEvent
import com.ixlato.lib.audioplayer.events.ProgressEvent
import com.ixlato.lib.rx2.bus.Rx2Bus

import io.reactivex.disposables.Disposable

import kotlinx.android.synthetic.main.dh_audioplayer_view.view.*

import timber.log.Timber

/**
 * Vertical layout that is also its own click and seek-bar listener, so every control routes back
 * into the methods below.
 */
class DhAudioPlayer2View @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
    LinearLayout(context, attrs, defStyleAttr, 0), SeekBar.OnSeekBarChangeListener, View.OnClickListener {

    /**
     * Null until setPlayer runs, and onClick ignores every button while it is null.
     */
    private var audio: DhAudio? = null

    private var busDisposable: Disposable? = null

    private var currentTime: Long = 0
    /**
     * Set from each DurationEvent, and setAudio uses it to pick the play or pause icon.
     */
    private var isAudioPlaying = false
    /**
     * Becomes true on a DurationEvent or ProgressEvent for this audio, and false on completion or
     * on events for other audio. While false, the next play click sends a source intent instead of
     * a play intent.
     */
    private var isServiceRunning = false
    /**
     * Seconds passed to the back intent, 10 unless setSkipBackSeconds changes it.
     */
    private var skipBackSeconds = 10
    private var skipForwardSeconds = 10

    /**
     * Resets the flag and clears both time labels, so the next play click reloads the source from
     * the start.
     */
    private fun onCompletionEvent(event: CompletionEvent) {
        if (!event.isItem(audio)) {
            return
        }

        isServiceRunning = false
        showPlayIcon()

        dhAudioPlayerCurrentDurationTv.text = ""
        dhAudioPlayerTotalDurationTv.text = ""
    }

    private fun onPauseEvent(event: PauseEvent) {
        // An event for different audio means another player owns the service, so this view turns
        // itself off.
        if (!event.isItem(audio)) {
            isEnabled = false
            isServiceRunning = false
            return
        }

        isEnabled = true

        showPauseIcon()
    }

    private fun onPlayEvent(event: PlayEvent) {
        if (!event.isItem(audio)) {
            isEnabled = false
            isServiceRunning = false
            return
        }

        showPlayIcon()
    }

    /**
     * Reverses the spinner swap done in onPlayClicked once the service reports the source is
     * prepared.
     */
    private fun onPrepEvent(event: PrepEvent) {
        if (!event.isItem(audio)) {
            isEnabled = false
            isServiceRunning = false
            return
        }

        isEnabled = true
        dhAudioPlayerLoadingPb.visibility = View.INVISIBLE
        dhAudioPlayerPlayIv.visibility = View.VISIBLE
    }

    /**
     * Buffered amount goes to the secondary track only, and the enabled state is left as it is.
     */
    private fun onBufferingEvent(event: BufferingEvent) {
        if (!event.isItem(audio)) {
            return
        }

        dhAudioPlayerProgressSb.secondaryProgress = event.value
    }

    /**
     * The fullest state sync: it enables the view, refreshes both times and the icon, and hooks up
     * the seek bar. This lets a view that attaches after playback has started take control of it.
     */
    private fun onDurationEvent(event: DurationEvent) {
        if (!event.isItem(audio)) {
            isEnabled = false
            isServiceRunning = false
            return
        }

        isEnabled = true
        visibility = View.VISIBLE
        updateTime(event.totalDuration, event.currentDuration)
        isAudioPlaying = event.audioPlaying()

        if (isAudioPlaying) {
            showPauseIcon()
        } else {
            showPlayIcon()
        }

        dhAudioPlayerProgressSb.isEnabled = true
        dhAudioPlayerProgressSb.setOnSeekBarChangeListener(this)

        isServiceRunning = true
    }

    /**
     * Setting progress here calls onProgressChanged with fromUser false, which returns early, so
     * these updates send nothing back to the service.
     */
    private fun onProgressEvent(event: ProgressEvent) {
        if (!event.isItem(audio)) {
            isEnabled = false
            isServiceRunning = false
            return
        }

        isEnabled = true
        isServiceRunning = true
        dhAudioPlayerProgressSb.progress = event.getProgress()
    }

    init {
        layoutParams = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT)
        orientation = LinearLayout.VERTICAL

        LayoutInflater.from(context).inflate(R.layout.dh_audioplayer_view, this, true)

        dhAudioPlayerSkipBackIv.setOnClickListener(this)
        dhAudioPlayerPlayIv.setOnClickListener(this)
        dhAudioPlayerSkipForwardIv.setOnClickListener(this)
        // Starts disabled until a matching event from the service enables it.
        isEnabled = false
    }

    /**
     * Formats milliseconds as h:mm:ss or m:ss. For example, 3,725,000 gives 1 hour, 2 minutes and
     * 5 seconds, so "1:02:05". 65,000 gives "1:05", because minutes are padded only when hours are
     * shown.
     */
    private fun milliSecondsToTimer(milliSeconds: Long): String {
        var timerString = ""
        var secondsString = ""

        // Convert total duration into time
        val hours = (milliSeconds / (1000 * 60 * 60)).toInt()
        val minutes = (milliSeconds % (1000 * 60 * 60)).toInt() / (1000 * 60)
        val seconds = (milliSeconds % (1000 * 60 * 60) % (1000 * 60) / 1000).toInt()
        // Add hours if there
        if (hours > 0) {
            timerString = "$hours:"
        }

        // Prepending 0 to seconds if it is one digit
        secondsString = if (seconds < 10) {
            "0$seconds"
        } else {
            "" + seconds
        }

        timerString = "$timerString${if (hours > 0 && minutes < 10) {
            "0$minutes"
        } else {
            "" + minutes
        }}:$secondsString"

        // return timer string
        return timerString
    }

    private fun onBackClicked() {
        // The seek-bar enabled state guards both skip buttons.
        if (dhAudioPlayerProgressSb.isEnabled) {
            context.startService(DhAudioPlaybackService.backIntent(context, skipBackSeconds))
        }
    }

    private fun onForwardClicked() {
        if (dhAudioPlayerProgressSb.isEnabled) {
            context.startService(DhAudioPlaybackService.forwardIntent(context, skipForwardSeconds))
        }
    }

    /**
     * The first click after a reset shows the spinner and sets the bar to 0 of 100, then hands the
     * audio to the service. Later clicks send only a play intent and let the service toggle the
     * state.
     */
    private fun onPlayClicked() {
        if (audio == null) {
            return
        }

        if (!isServiceRunning) {
            dhAudioPlayerLoadingPb.visibility = View.VISIBLE
            dhAudioPlayerPlayIv.visibility = View.INVISIBLE

            dhAudioPlayerProgressSb.progress = 0
            dhAudioPlayerProgressSb.max = 100

            if (!dhAudioPlayerProgressSb.isEnabled) {
                dhAudioPlayerProgressSb.isEnabled = true
            }

            dhAudioPlayerProgressSb.setOnSeekBarChangeListener(this)

            // audio was checked for null at the top of this method.
            context.startService(DhAudioPlaybackService.sourceIntent(context, audio!!))
        } else {
            context.startService(DhAudioPlaybackService.playIntent(context))
        }
    }

    /**
     * A blank uri hides the whole view. Otherwise the widget is shown, with an icon that matches
     * the last known playing state.
     */
    private fun setAudio(audio: DhAudio) {
        this.audio = audio

        dhAudioPlayerProgressSb.isEnabled = true

        if (audio.uri.isNotBlank()) {
            dhAudioPlayerWidgetLayout.visibility = View.VISIBLE
            visibility = View.VISIBLE

            if (isAudioPlaying) {
                showPauseIcon()
            } else {
                showPlayIcon()
            }
        } else {
            visibility = View.GONE
        }
    }

    private fun setHeader(header: String?){
        dhAudioPlayerHeaderTv.text = header

        // Null or empty hides the header and removes its space.
        dhAudioPlayerHeaderTv.visibility = if (header.isNullOrEmpty()) View.GONE else View.VISIBLE
    }

    private fun setTitle(title: String?) {
        dhAudioPlayerTitleTv.text = title

        dhAudioPlayerTitleTv.visibility = if (title.isNullOrEmpty()) View.GONE else View.VISIBLE
    }

    private fun showPauseIcon() {
        dhAudioPlayerPlayIv.setImageResource(R.drawable.dh_audioplayer_ic_pause)
    }

    private fun showPlayIcon() {
        dhAudioPlayerPlayIv.setImageResource(R.drawable.dh_audioplayer_ic_play)
    }

    private fun updateTime(totalDuration: Long, currentDuration: Long) {
        // Stored value is written here only and not read elsewhere in this class.
        currentTime = currentDuration

        dhAudioPlayerTotalDurationTv.text = milliSecondsToTimer(totalDuration)
        dhAudioPlayerCurrentDurationTv.text = milliSecondsToTimer(currentDuration)
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()

        // Listens for every AudioBaseEvent subtype and sends each one to its handler by type.
        // Unknown subtypes are only logged, and stream errors are logged rather than thrown.
        busDisposable = Rx2Bus.getInstance().register(AudioBaseEvent::class.java).subscribe({
            if (it is BufferingEvent) {
                onBufferingEvent(it)
            } else if (it is CompletionEvent) {
                onCompletionEvent(it)
            } else if (it is PrepEvent) {
                onPrepEvent(it)
            } else if (it is PlayEvent) {
                onPlayEvent(it)
            } else if (it is PauseEvent) {
                onPauseEvent(it)
            } else if (it is DurationEvent) {
                onDurationEvent(it)
            } else if (it is ProgressEvent) {
                onProgressEvent(it)
            } else {
                Timber.e("Un-handled event for audio playback: %s", it)
            }
        }, {
            Timber.e(it, "Error handling playback events")
        })
    }

    override fun onClick(v: View) {
        if (audio == null) {
            return
        }

        // Buttons are matched by id because one listener serves all three.
        when (v.id) {
            R.id.dhAudioPlayerSkipBackIv -> onBackClicked()
            R.id.dhAudioPlayerPlayIv -> onPlayClicked()
            R.id.dhAudioPlayerSkipForwardIv -> onForwardClicked()
        }
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()

        // Stops event delivery after detach, but unlike stopPlayer it does not stop the service,
        // so playback can continue.
        busDisposable?.dispose()
        busDisposable = null

        isEnabled = false
    }

    override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
        // Only drags by the user send progress intents. Programmatic updates would otherwise echo
        // back to the service.
        if (!fromUser) {
            return
        }

        context.startService(DhAudioPlaybackService.progressIntent(context, progress))
    }

    override fun onStartTrackingTouch(seekBar: SeekBar?) {
        // Sent when a drag begins, before any progress or seek intent from that drag.
        context.startService(DhAudioPlaybackService.callbackIntent(context))
    }

    override fun onStopTrackingTouch(seekBar: SeekBar) {
        // The position when the finger lifts is sent as the final seek target.
        val progress = seekBar.progress
        context.startService(DhAudioPlaybackService.seekIntent(context, progress))
    }

    /**
     * The controls take controlsColorRes. The progress track, thumb and loading spinner share
     * progressColorRes, and only the buffered secondary track uses loadingColorRes.
     */
    @UiThread
    fun setColors(
        context: Context,
        @ColorRes controlsColorRes: Int = R.color.dh_color_primary,
        @ColorRes progressColorRes: Int = R.color.dh_color_primary_accent,
        @ColorRes loadingColorRes: Int = R.color.dh_color_primary_accent
    ) {
        val controlsColor = ContextCompat.getColor(context, controlsColorRes)

        dhAudioPlayerSkipBackIv.setColorFilter(controlsColor)
        dhAudioPlayerSkipForwardIv.setColorFilter(controlsColor)
        dhAudioPlayerPlayIv.setColorFilter(controlsColor)

        val progressColors = ContextCompat.getColorStateList(context, progressColorRes)

        dhAudioPlayerProgressSb.progressTintList = progressColors
        dhAudioPlayerProgressSb.thumbTintList = progressColors
        dhAudioPlayerLoadingPb.indeterminateTintList = progressColors

        val loadingColors = ContextCompat.getColorStateList(context, loadingColorRes)
        dhAudioPlayerProgressSb.secondaryProgressTintList = loadingColors
    }

    /**
     * Sets the current shown player info in view
     * audioHeader is passed in to only define the header that will be shown over the playable audio
     * @param audio A DhAudio instance to be used as source of the audio and info
     * @see [com.ixlato.lib.audioplayer.DhAudioPlaybackService] for service used by lib to actually handle playback
     */
    fun setPlayer(audioHeader: String?, audio: DhAudio) {
        // Header and title are set first, then setAudio decides whether the view is visible at
        // all.
        setHeader(audioHeader)
        setTitle(audio.title)
        setAudio(audio)
    }

    /**
     * Set the global skip back time that will be used when the skip back button is clicked
     * @param skipSeconds Number of seconds that you want to skip backwards when skip back button is clicked
     */
    fun setSkipBackSeconds(skipSeconds: Int) {
        this.skipBackSeconds = skipSeconds
    }

    /**
     * Set the global skip forward time that will be used when the skip forward button is clicked
     * @param skipSeconds Number of seconds that you want to skip forward when skip forward button is clicked
     */
    fun setSkipForwardSeconds(skipSeconds: Int) {
        this.skipForwardSeconds = skipSeconds
    }

    /**
     * This function should be called by the parent view(fragment/activity/etc) if you want to stop the playback, otherwise the service still running will be using resources
     */
    fun stopPlayer() {
        showPlayIcon()

        // Tells the service to stop, then drops the subscription, so the view gets no more events
        // until it is attached again.
        context.startService(DhAudioPlaybackService.stopIntent(context))

        busDisposable?.dispose()
        busDisposable = null
        setEnabled(false)
    }

    /**
     * This is an overloaded version of [setPlayer] that accepts all the parameters for a DhAudio instance instead of receiving it directly
     */
    @UiThread
    fun setPlayer(audioHeader: String?, audioId: String, audioTitle: String?, audioUri: String) {
        // Builds a DhAudio from the loose values and then defers to the other setPlayer overload.
        val dhAudio = DhAudio.Builder(audioUri)
                .id(audioId)
                .title(audioTitle)
                .build()

        setPlayer(audioHeader, dhAudio)
    }
}

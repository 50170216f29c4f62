/*
 * Plays a custom notification sound through a MediaPlayer inside a started service that cannot be
 * bound. The companion helpers send start or stop actions. A start creates the player if needed,
 * prepares it asynchronously and plays once it is ready. Completion, a failure while loading, or a
 * stop all release the player and end the service.
 */
package com.ixlato.lib.notifications.notify

import android.app.Service
import android.content.Context
import android.content.Intent
import android.media.AudioAttributes
import android.media.MediaPlayer
import android.net.Uri
import android.os.IBinder

class DhNotificationsSoundService :
    Service() {

    /**
     * Null while idle; created by startSound and released by cleanup.
     */
    private var mediaPlayer: MediaPlayer? =
        null

    override fun onBind(
        intent: Intent
    ): IBinder? {
        return null
    }

    override fun onStartCommand(
        intent: Intent,
        flags: Int,
        startId: Int
    ): Int {
        // A missing or unknown action is treated as a stop.
        when (intent.action) {
            ACTION_START -> {
                val uri =
                    intent.getParcelableExtra<Uri>(
                        EXTRA_SOUND_URI
                    )!!
                startSound(
                    uri
                )
            }
            ACTION_STOP -> stopSound()
            else -> stopSound()
        }

        // The system does not restart the service if it is killed, so an interrupted sound is not
        // replayed.
        return START_NOT_STICKY
    }

    /**
     * Runs after each sound, so the service lives only as long as one playback.
     */
    private fun cleanup() {
        this.mediaPlayer?.release()
        this.mediaPlayer =
            null
        stopSelf()
    }

    private fun startSound(
        soundUri: Uri
    ) {

        // An existing player is reused, keeping the listeners set when it was created.
        if (this.mediaPlayer ==
            null
        ) {
            this.mediaPlayer =
                MediaPlayer()
            this.mediaPlayer?.setAudioAttributes(
                AudioAttributes.Builder()
                    .setContentType(
                        AudioAttributes.CONTENT_TYPE_SONIFICATION
                    )
                    .setUsage(
                        AudioAttributes.USAGE_NOTIFICATION
                    )
                    .build()
            )
            // Playback starts as soon as the asynchronous prepare has finished
            this.mediaPlayer
                ?.setOnPreparedListener {
                    it.start()
                }
            this.mediaPlayer
                ?.setOnCompletionListener {
                    // Finishing the sound releases the player and stops the service.
                    cleanup()
                }
        }

        // If setting the source or preparing throws, no sound plays and the service stops.
        try {
            this.mediaPlayer!!
                .setDataSource(
                    this@DhNotificationsSoundService,
                    soundUri
                )
            this.mediaPlayer!!
                .prepareAsync()
        } catch (e: Exception) {
            cleanup()
        }
    }

    /**
     * After stop and release the field is already null, so cleanup only calls stopSelf.
     */
    private fun stopSound() {
        this.mediaPlayer?.stop()
        this.mediaPlayer?.release()
        this.mediaPlayer =
            null

        cleanup()
    }

    companion object {
        private const val ACTION_START =
            "action_start_playback"

        private const val ACTION_STOP =
            "action_stop_playback"
        private const val EXTRA_SOUND_URI =
            "extra_sound_uri"

        @JvmStatic
        fun startPlayingSound(
            context: Context,
            uri: Uri
        ) {
            context.startService(
                Intent(
                    context,
                    DhNotificationsSoundService::class.java
                )
                    .putExtra(
                        EXTRA_SOUND_URI,
                        uri
                    )
                    .setAction(
                        ACTION_START
                    )
            )
        }

        @JvmStatic
        fun stopPlayingSound(
            context: Context
        ) {
            // If the service is not running, this starts it only for the stop action to clean up
            // and stop it again.
            context.startService(
                Intent(
                    context,
                    DhNotificationsSoundService::class.java
                )
                    .setAction(
                        ACTION_STOP
                    )
            )
        }
    }
}

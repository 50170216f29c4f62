/*
 * Builds a tracker event reporting that an audio item was played, with the elapsed seconds passed
 * in, under one shared event name for both Duet and Firebase.
 */
package com.ixlato.lib.audioplayer.analytics

import android.os.Bundle

import com.ixlato.lib.analytics.tracker.DhTracker
import com.ixlato.lib.audioplayer.DhAudio

import org.json.JSONObject

class DhAudioListenedAnalytic(private val audio: DhAudio, private val elapsedTimeSec: Long) :
    DhTracker.Event() {

    companion object {
        private const val NAME = "audio_viewed_v3"

        private const val TYPE = "type"
        private const val ID = "id"
        private const val ELAPSED_TIME = "elapsed_time"
    }

    /**
     * Serialized as a JSON object string such as {"id":"a1","type":"music","elapsed_time":42},
     * with a null id or type replaced by an empty string.
     */
    override fun getDuetData(): String? {
        val jsonObject = JSONObject().apply {
            put(ID, audio.id ?: "")
            put(TYPE, audio.type ?: "")
            put(ELAPSED_TIME, elapsedTimeSec)
        }
        return jsonObject.toString()
    }

    /**
     * Unlike the Duet payload, this bundle carries no id.
     */
    override fun getFirebaseData(): Bundle? = Bundle().apply {
        putString(TYPE, audio.type ?: "")
        putLong(ELAPSED_TIME, elapsedTimeSec)
    }

    override fun getDuetName(): String = NAME

    override fun getFirebaseName(): String? = NAME
}

/*
 * Builds a video-viewed analytics event: getDuetData returns a JSON string with the video id, type
 * and elapsed seconds, getFirebaseData returns a Bundle with the type and elapsed seconds, and
 * both outputs report the same event name.
 */
package com.ixlato.lib.content3.view.analytics

import android.os.Bundle
import com.ixlato.lib.analytics.tracker.DhTracker
import com.ixlato.lib.content3.view.models.DhContentPartVideo
import com.google.gson.JsonObject

data class ContentVideoWatched(private val video: DhContentPartVideo, private val type: String, private val elapsedTimeSec: Long) : DhTracker.Event() {

    override fun getDuetData(): String = with(JsonObject()) {
        addProperty(ID, video.id)
        addProperty(TYPE, type)
        addProperty(ELAPSED_TIME, elapsedTimeSec)
        toString()
    }

    /**
     * The video id is left out of the Bundle, while elapsedTimeSec is stored as a long under the
     * same key it has in the JSON.
     */
    override fun getFirebaseData() = Bundle().apply {
        putString(TYPE, type)
        putLong(ELAPSED_TIME, elapsedTimeSec)
    }

    override fun getDuetName() = NAME

    override fun getFirebaseName() = NAME

    private companion object {
        const val NAME = "video_viewed_v3"
        const val ID = "id"
        const val TYPE = "type"
        const val ELAPSED_TIME = "elapsed_time"
    }
}

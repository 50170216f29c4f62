/*
 * Reports watching a video as video_viewed_v3, carrying the video part's id, a type and elapsed
 * seconds; both payloads share the companion key names.
 */
package com.ixlato.lib.content3.analytics

import android.os.Bundle
import com.ixlato.lib.analytics.tracker.DhTracker
import com.ixlato.lib.content3.view.models.DhContentPartVideo
import com.google.gson.JsonObject

data class ContentVideoWatched(
	private val video: DhContentPartVideo,
	private val type: String,
	private val elapsedTimeSec: Long
) : DhTracker.Event() {

	override fun getDuetName() = NAME
	override fun getDuetData() = JsonObject().also {
		it.addProperty(ID, video.id)
		it.addProperty(TYPE, type)
		it.addProperty(ELAPSED_TIME, elapsedTimeSec)
	}.toString()

	override fun getFirebaseName() = NAME
	/**
	 * Firebase keeps type and elapsed seconds as a long, e.g. 90, but drops the video id.
	 */
	override fun getFirebaseData() = Bundle().also {
		it.putString(TYPE, type)
		it.putLong(ELAPSED_TIME, elapsedTimeSec)
	}

	companion object {
		private const val NAME = "video_viewed_v3"
		private const val ID = "id"
		private const val TYPE = "type"
		private const val ELAPSED_TIME = "elapsed_time"
	}

}

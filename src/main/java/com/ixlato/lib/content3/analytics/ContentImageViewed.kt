/*
 * Reports that a content image was viewed, naming it image_viewed_v3 for both Duet and Firebase;
 * the companion constants keep keys identical across both payloads.
 */
package com.ixlato.lib.content3.analytics

import android.os.Bundle
import com.ixlato.lib.analytics.tracker.DhTracker
import com.ixlato.lib.content3.view.models.DhContentPartImage
import com.google.gson.JsonObject

data class ContentImageViewed(
	private val image: DhContentPartImage,
	private val type: String
) : DhTracker.Event() {

	override fun getDuetName() = NAME
	override fun getDuetData() = JsonObject().also {
		it.addProperty(ID, image.id)
		it.addProperty(TYPE, type)
	}.toString()

	override fun getFirebaseName() = NAME
	/**
	 * Firebase gets only the type; the image id stays in the Duet JSON.
	 */
	override fun getFirebaseData() = Bundle().also {
		it.putString(TYPE, type)
	}

	companion object {
		private const val NAME = "image_viewed_v3"
		private const val ID = "id"
		private const val TYPE = "type"
	}

}

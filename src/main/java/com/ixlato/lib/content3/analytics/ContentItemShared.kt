/*
 * Reports a content item share under one event name for Duet and Firebase, using shared key
 * constants.
 */
package com.ixlato.lib.content3.analytics

import android.os.Bundle
import com.ixlato.lib.analytics.tracker.DhTracker
import com.google.gson.JsonObject

data class ContentItemShared(
	private val type: String,
	private val id: String
) : DhTracker.Event() {

	override fun getDuetName() = NAME
	override fun getDuetData() = JsonObject().also {
		it.addProperty(ID, id)
		it.addProperty(TYPE, type)
	}.toString()

	override fun getFirebaseName() = NAME
	/**
	 * The id is left out here and sent only in the Duet JSON.
	 */
	override fun getFirebaseData() = Bundle().also {
		it.putString(TYPE, type)
	}

	companion object {
		private const val NAME = "content_item_shared_clicked"
		private const val ID = "id"
		private const val TYPE = "type"
	}

}

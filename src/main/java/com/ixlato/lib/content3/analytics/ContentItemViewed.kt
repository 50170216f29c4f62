/*
 * Reports a view of the content detail screen, tied to DhContent3DetailController.
 */
package com.ixlato.lib.content3.analytics

import com.ixlato.lib.analytics.tracker.DhTracker
import com.ixlato.lib.content3.ui.detail.DhContent3DetailController
import com.google.gson.JsonObject

data class ContentItemViewed(private val type: String, private val id: String) :
	DhTracker.Screen<DhContent3DetailController>(DhContent3DetailController::class.java) {

	override fun getDuetName() = "content_item_viewed"
	/**
	 * Type and id go out as a JSON string; no Firebase data is built here.
	 */
	override fun getDuetData() = JsonObject().also {
		it.addProperty("type", type)
		it.addProperty("id", id)
	}.toString()

	override fun getFirebaseName() = getDuetName()

}

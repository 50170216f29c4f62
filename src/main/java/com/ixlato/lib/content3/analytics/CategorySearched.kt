/*
 * Reports a category search as a tracker event under one name for both Duet and Firebase.
 */
package com.ixlato.lib.content3.analytics

import android.os.Bundle
import com.ixlato.lib.analytics.tracker.DhTracker
import com.google.gson.JsonObject

data class CategorySearched(
	private val id: String,
	private val query: String
) : DhTracker.Event() {

	override fun getDuetName() = "content_category_searched"
	override fun getDuetData() = JsonObject().also {
		it.addProperty("id", id)
		it.addProperty("query", query)
	}.toString()

	override fun getFirebaseName() = getDuetName()
	/**
	 * Only the query reaches Firebase; the id goes to the Duet JSON alone.
	 */
	override fun getFirebaseData() = Bundle().also {
		it.putString("query", query)
	}

}

/*
 * Reports a category screen view, tied to DhCategory3Controller.
 */
package com.ixlato.lib.content3.analytics

import com.ixlato.lib.analytics.tracker.DhTracker
import com.ixlato.lib.content3.ui.category.DhCategory3Controller

data class CategoryViewed(private val id: String?) :
	DhTracker.Screen<DhCategory3Controller>(DhCategory3Controller::class.java) {

	override fun getDuetName() = "content_category_viewed"
	/**
	 * Sends the raw id, which may be null, rather than JSON.
	 */
	override fun getDuetData() = id

	override fun getFirebaseName() = getDuetName()

}

package com.ixlato.lib.analytics.tracker

import android.os.Bundle

/**
 * Create an event with a minimal information
 * @param eventName - at least, the event name.
 */
data class DhTrackerEventCompat(
		private val eventName: String,
		private val eventData: String? = null,
		private val profileId: String? = null
) : DhTracker.Event() {

	override fun getDuetName(): String = eventName

	override fun getDuetData(): String? = eventData

	/**
	 * Never carries a Firebase bundle; only the name, the optional Duet string and the profile
	 * travel.
	 */
	override fun getFirebaseData(): Bundle? = null

	override fun getFirebaseName(): String = duetName

	override fun getOverrideProfileId(): String? = profileId
}

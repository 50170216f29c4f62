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

	override val duetName: String
		get() = eventName

	override val duetData: String?
		get() = eventData

	/**
	 * Never carries a Firebase bundle; only the name, the optional Duet string and the profile
	 * travel.
	 */
	override val firebaseData: Bundle?
		get() = null

	override val firebaseName: String
		get() = duetName

	override val overrideProfileId: String?
		get() = profileId
}

package com.ixlato.lib.analytics.tracker

import android.app.Activity
import android.os.Bundle

/**
 * NOTE: order to add new trackers is important. It's the order trackers will be used
 */
interface DhTracker {

	interface Track

	/**
	 * An empty duetName makes DhTrackerSingleton ignore the screen.
	 */
	abstract class Screen<out T>(val screenClass: Class<T>) : Track {
		/**
		 * duet name is the key for the screen
		 */
		abstract val duetName: String

		/**
		 * name for the firebase screen. Default is duet name
		 */
		open val firebaseName: String
			get() = duetName

		/**
		 * Data to send to Duet analytics
		 */
		open val duetData: String? = null

		/**
		 * Profile to override the currently defined profile id
		 */
		open val overriderProfileId: String? = null
	}

	/**
	 * firebaseName falls back to duetName, and an empty duetName makes DhTrackerSingleton drop the
	 * event.
	 */
	abstract class Event : Track {
		/**
		 * Duet name is a key for the event
		 */
		abstract val duetName: String

		/**
		 * Firebase name to use instead of duet name
		 */
		open val firebaseName: String
			get() = duetName

		/**
		 * Data to send to Duet analytics
		 */
		open val duetData: String? = null

		/**
		 * Bundle used by Firebase analytics
		 */
		open val firebaseData: Bundle? = null

		/**
		 * Profile to override the current one
		 */
		open val overrideProfileId: String? = null
	}

	/**
	 * DhTrackerSingleton calls trackers in the order they were added.
	 */
	fun <T> startTrackingScreen(activity: Activity, screen: Screen<T>)

	fun stopTrackingScreen()

	fun sendEvent(event: Event)
}

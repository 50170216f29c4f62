/*
 * Fans analytics calls out to every registered tracker in the order they were added, and records
 * accepted events and screens in track. Screens and events with an empty duetName are logged and
 * skipped, never dispatched or recorded. startTrackingScreen also keeps the current and previous
 * screen.
 */
package com.ixlato.lib.analytics.tracker

import android.app.Activity
import timber.log.Timber

/**
 * Class helper
 * @see DhTracker
 */
object DhTrackerSingleton : DhTracker {

	private var linkTracker: DhLinkTracker? = null
	private val trackers = mutableListOf<DhTracker>()

	var currentScreen: DhTracker.Screen<*>? = null
		private set
	var lastScreen: DhTracker.Screen<*>? = null
		private set

	/**
	 * List of events and screen tracked
	 */
	val track = mutableListOf<DhTracker.Track>()

	/**
	 * Add a tracker to this singleton class
	 * Note : a tracker can only be added for once
	 */
	fun addTracker(tracker: DhTracker): DhTrackerSingleton {
		// Duplicates are matched by runtime class, so a second instance of an already added
		// tracker class is rejected.
		val existingTracker = trackers.filter { it.javaClass == tracker.javaClass }
		if (existingTracker.isNotEmpty()) {
			throw IllegalStateException("DhTrackerSingleton trackers list already contains: $tracker")
		}
		trackers.add(tracker)
		return this
	}

	/**
	 * Apply duet tracking on url
	 */
	fun applyTrackingOnUrl(url: String): String {
		// With no link tracker set, or when it returns null, the url comes back unchanged.
		val trackedUrl = linkTracker?.applyTrackingOnUrl(url)
		if (trackedUrl != null) {
			return trackedUrl
		}
		return url
	}

	/**
	 * Set linker tracker
	 */
	fun setLinkTracker(linkTracker: DhLinkTracker) {
		this.linkTracker = linkTracker
	}

	override fun sendEvent(event: DhTracker.Event) {
		if (event.duetName.isEmpty()) {
			Timber.e("DhAnalyticTracker.sendEvent: $event NOT SENT, there was no event name")
			return
		}

		Timber.d("DhAnalyticTracker.sendEvent: $event")
		trackers.forEach { it.sendEvent(event) }
		track.add(event)
	}

	override fun <T> startTrackingScreen(activity: Activity, screen: DhTracker.Screen<T>) {
		if (screen.duetName.isEmpty()) {
			Timber.e("DhAnalyticTracker.startTrackingScreen: $screen NOT SENT, there was no screen name")
			return
		}

		Timber.d("DhAnalyticTracker.startTrackingScreen: $screen")

		// Shift before assigning: starting A then B leaves lastScreen A and currentScreen B.
		lastScreen = currentScreen
		currentScreen = screen
		track.add(screen)
		trackers.forEach { it.startTrackingScreen(activity, screen) }
	}

	override fun stopTrackingScreen() {
		Timber.d("DhAnalyticTracker.stopTrackingScreen: $lastScreen")
		// Only forwards to trackers; currentScreen, lastScreen and track stay as they are.
		trackers.forEach { it.stopTrackingScreen() }
	}
}

package com.ixlato.lib.analytics.tracker

import android.app.Activity

/**
 * NOTE: order to add new trackers is important. It's the order trackers will be used
 */
interface DhTracker {

	interface Track

	/**
	 * An empty duetName makes DhTrackerSingleton ignore the screen. The members (duet name, firebase
	 * name, duet data, profile override) are declared in the Java base [DhTrackerScreenMembers], so
	 * subclasses override them as `fun getDuetName()` and callers read them as `duetName`.
	 */
	abstract class Screen<out T>(val screenClass: Class<out T>) : DhTrackerScreenMembers(), Track

	/**
	 * firebaseName falls back to duetName, and an empty duetName makes DhTrackerSingleton drop the
	 * event. The members are declared in the Java base [DhTrackerEventMembers], as for [Screen].
	 */
	abstract class Event : DhTrackerEventMembers(), Track

	/**
	 * DhTrackerSingleton calls trackers in the order they were added.
	 */
	fun <T> startTrackingScreen(activity: Activity, screen: Screen<T>)

	fun stopTrackingScreen()

	fun sendEvent(event: Event)
}

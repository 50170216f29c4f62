package com.ixlato.analytics

import android.app.Activity
import android.content.Context

import com.ixlato.lib.analytics.tracker.DhTracker
import com.ixlato.lib.analytics.tracker.DhTracker.Event
import com.ixlato.lib.analytics.tracker.DhTracker.Screen

/**
 * Implementation of [DhTracker] using the DhAnalytics system. see [DhAnalyticsTracker].
 *
 * @param context            The application context.
 * @param builder            A builder used to initialize DhAnalyticsSingleton
 * @see DhAnalyticsSingleton
 * @see DhTracker
 * @see Event
 */
class DhAnalyticsTracker(
  context: Context,
  builder: DhAnalyticsSingleton.Builder,
  private val provider: Provider
) : DhTracker {

  private val analytics = DhAnalyticsSingleton.init(context, builder).let { DhAnalyticsSingleton.getInstance() }
  /**
   * Read once at construction. A sendType of BLOCK turns off all logging from this tracker.
   */
  private val isSendingAnalytics = analytics.sendType != DhAnalyticsSingleton.SendType.BLOCK

  override fun sendEvent(event: Event) {
    if (isSendingAnalytics)
      // A non-null overrideProfileId replaces the provider's user id. The auth token always comes
      // from the provider.
      DhAnalytics.logEvent(event.duetName, event.duetData, provider.getCurrentAuthToken(), event.overrideProfileId ?: provider.getCurrentUserId())
  }

  override fun <T> startTrackingScreen(activity: Activity, screen: Screen<T>) {
    if (isSendingAnalytics)
      DhAnalytics.logEvent(screen.duetName, screen.duetData, provider.getCurrentAuthToken(), screen.overriderProfileId ?: provider.getCurrentUserId())
  }

  /**
   * Screens are logged once when tracking starts, so stopping needs no event.
   */
  override fun stopTrackingScreen() {
    // no-op
  }

  /**
   * Simple interface that when injected into tracker is responsible for retrieving
   * the appropriate auth token and userId
   */
  interface Provider {
    fun getCurrentAuthToken(): String
    fun getCurrentUserId(): String
  }

}

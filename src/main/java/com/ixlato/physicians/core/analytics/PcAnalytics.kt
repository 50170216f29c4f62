package com.ixlato.physicians.core.analytics

import android.content.Context
import com.ixlato.lib.analytics.tracker.DhTrackerEventCompat
import com.ixlato.lib.analytics.tracker.DhTrackerSingleton
import com.ixlato.lib.login.DhLoginPreferenceHandler

/**
 * The app's plain named events ("app_open", "drawer_left_open", "user_logout"), sent through the
 * registered trackers for the logged-in user.
 */
object PcAnalytics {

    @JvmStatic
    @JvmOverloads
    fun log(context: Context, eventName: String, eventData: String? = null) {
        DhTrackerSingleton.sendEvent(DhTrackerEventCompat(eventName, eventData,
                DhLoginPreferenceHandler.getUserId(context)))
    }
}

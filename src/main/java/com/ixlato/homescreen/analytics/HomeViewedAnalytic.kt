/*
 * Describes the screen-view event for the homescreen controller, logged under one name to both
 * trackers and carrying no Duet data.
 */
package com.ixlato.homescreen.analytics

import com.ixlato.homescreen.view.HomescreenController
import com.ixlato.lib.analytics.tracker.DhTracker

object HomeViewedAnalytic : DhTracker.Screen<HomescreenController>(HomescreenController::class.java) {

    override fun getFirebaseName(): String {
        return duetName
    }

    override fun getDuetName(): String {
        return "home_view"
    }

    override fun getDuetData(): String? {
        return null
    }
}

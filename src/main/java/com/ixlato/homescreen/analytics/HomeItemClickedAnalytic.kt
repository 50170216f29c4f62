/*
 * Reports a homescreen button click as one event, sending the same analytic type to both trackers
 * and adding the action name to the Firebase bundle.
 */
package com.ixlato.homescreen.analytics

import android.os.Bundle
import com.ixlato.homescreen.models.HsButtonAction
import com.ixlato.lib.analytics.tracker.DhTracker

data class HomeItemClickedAnalytic(private val action: HsButtonAction) : DhTracker.Event() {

    /**
     * Falls back from the properties' analytic type to the action type and then to an empty
     * string, so it is never null.
     */
    private val type = action.properties?.getAnalyticType() ?: action.type ?: ""

    override fun getFirebaseName(): String {
        // The Firebase event name reuses the Duet name.
        return duetName
    }

    override fun getFirebaseData(): Bundle {
        val bundle = Bundle()
        bundle.putString("type", type)
        bundle.putString("name", action.name)
        return bundle
    }

    override fun getDuetName(): String {
        return "home_button_clicked"
    }

    override fun getDuetData(): String {
        return type
    }
}

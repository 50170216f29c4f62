package com.ixlato.lib.profile.analytics

import android.os.Parcelable

import com.ixlato.lib.analytics.tracker.DhTracker
import com.ixlato.lib.profile.ui.ProfileController
import com.ixlato.lib.profile.ui.ProfileParams

/**
 * Supplies the analytics tracker for the profile screen.
 */
interface DhProfileAnalyticsHelper : Parcelable {

    /**
     * Have the implementations return the appropriate tracker for the given params
     */
    fun startTracking(params: ProfileParams) : DhTracker.Screen<ProfileController>

}

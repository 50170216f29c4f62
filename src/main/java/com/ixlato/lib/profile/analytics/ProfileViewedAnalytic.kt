/*
 * Reports a profile screen view to DhTracker for ProfileController, using the same event name for
 * Firebase and Duet and sending the profile id as the event data.
 */
package com.ixlato.lib.profile.analytics

import com.ixlato.lib.analytics.tracker.DhTracker
import com.ixlato.lib.profile.ProfileType
import com.ixlato.lib.profile.ui.ProfileController
import com.ixlato.lib.profile.ui.ProfileParams

data class ProfileViewedAnalytic(
        private val params: ProfileParams
) : DhTracker.Screen<ProfileController>(ProfileController::class.java) {

    override fun getFirebaseName(): String {
        return duetName
    }

    /**
     * The name depends on the profile type, and every type case must be listed here.
     */
    override fun getDuetName(): String = when (params.type) {
        ProfileType.SETTINGS -> "profile_view"
        ProfileType.SETUP -> "setup_viewed"
    }

    override fun getDuetData(): String = params.profileId
}

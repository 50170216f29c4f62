/*
 * Wraps the Retrofit service for the homescreen endpoints and obtains the service through the base
 * client's getService on each call. Patient calls unwrap the response envelope to its screen.
 * Professional calls return the screen as sent. Each kind can be called with or without an
 * explicit auth token.
 */
package com.ixlato.homescreen.api

import com.ixlato.homescreen.models.HsScreen
import com.ixlato.lib.api2.rx.DhBaseApiClient2Rx2
import io.reactivex.Single

class HomescreenApiClient : DhBaseApiClient2Rx2() {

    fun getPatientHomescreen(moduleId: String): Single<HsScreen> {
        // homeScreen is parsed lazily and becomes HsScreen.EMPTY if parsing throws.
        return getService(HomescreenApiService::class.java).getPatientHomescreen(moduleId)
            .map { it.homeScreen }
    }

    fun getProfessionalHomescreen(): Single<HsScreen> {
        return getService(HomescreenApiService::class.java).getProfessionalHomescreen()
    }

    /**
     * Passes on the nullable Single that the service method declares.
     */
    fun getProfessionalHomescreen(authToken: String): Single<HsScreen>? {
        return getService(HomescreenApiService::class.java).getProfessionalHomescreen(authToken)
    }

    fun getPatientHomescreen(
        authToken: String,
        profileId: String,
        moduleId: String
    ): Single<HsScreen> {
        return getService(HomescreenApiService::class.java).getPatientHomescreen(authToken, profileId, moduleId)
            .map { it.homeScreen }
    }
}

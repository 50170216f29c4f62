/*
 * Calls the professional user endpoints and parses responses with MOSHI_FOR_PROFILE, so the nested
 * user goes through MegaUserMoshiAdapter. Each method obtains the service from the base class and
 * forwards its arguments.
 */
package com.ixlato.lib.profile.api.professional

import com.ixlato.lib.api2.DhApi2JsonType
import com.ixlato.lib.api2.rx.DhBaseApiClient2Rx2

import okhttp3.RequestBody

/**
 * Implements our [ProfileProfessionalUserApiService] for use to actually communicate on the wire
 */
class ProfileProfessionalApiClient : DhBaseApiClient2Rx2(DhApi2JsonType.MOSH), ProfileProfessionalUserApiService {

    // region DhBaseApiClient2Rx2

    override fun getMoshi() = MOSHI_FOR_PROFILE

    // endregion DhBaseApiClient2Rx2

    override fun getUser() = getService(ProfileProfessionalUserApiService::class.java).getUser()

    override fun updateUser(postJson: RequestBody) = getService(ProfileProfessionalUserApiService::class.java).updateUser(postJson)

    /**
     * authToken is sent as the Authorization header.
     */
    override fun getUser(authToken: String) = getService(ProfileProfessionalUserApiService::class.java).getUser(authToken)
}

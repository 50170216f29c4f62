/*
 * Performs the patient profile calls through DhBaseApiClient2Rx2, using MOSHI_FOR_PROFILE so each
 * MegaUser in a response is parsed by MegaUserMoshiAdapter. Each method asks the base class for a
 * ProfilePatientProfileApiService and forwards its arguments unchanged.
 */
package com.ixlato.lib.profile.api.patient

import com.ixlato.lib.api2.DhApi2JsonType
import com.ixlato.lib.api2.rx.DhBaseApiClient2Rx2
import com.ixlato.lib.profile.api.professional.MOSHI_FOR_PROFILE

import okhttp3.RequestBody

class ProfilePatientProfileApiClient : DhBaseApiClient2Rx2(DhApi2JsonType.MOSH), ProfilePatientProfileApiService {

    // region DhBaseApiClient2Rx2

    override fun getMoshi() = MOSHI_FOR_PROFILE

    // endregion DhBaseApiClient2Rx2

    override fun getPatientProfiles() = getService(ProfilePatientProfileApiService::class.java).getPatientProfiles()

    override fun updatePatientProfile(profileId: String, postJson: RequestBody) = getService(ProfilePatientProfileApiService::class.java).updatePatientProfile(profileId, postJson)

    /**
     * This overload sends authToken as the Authorization header.
     */
    override fun getPatientProfiles(authToken: String) = getService(ProfilePatientProfileApiService::class.java).getPatientProfiles(authToken)
}

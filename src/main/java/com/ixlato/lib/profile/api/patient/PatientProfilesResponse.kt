/*
 * Wraps the profiles list returned by the patient profile endpoints.
 */
package com.ixlato.lib.profile.api.patient

import com.ixlato.lib.profile.data.MegaUser
import com.squareup.moshi.Json

class PatientProfilesResponse(
        @Json(name = "profiles")
        val profiles: List<MegaUser>? = null
)

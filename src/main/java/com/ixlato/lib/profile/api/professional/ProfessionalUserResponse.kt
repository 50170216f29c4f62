/*
 * Wraps the single, nullable user returned by the users endpoints.
 */
package com.ixlato.lib.profile.api.professional

import com.ixlato.lib.profile.data.MegaUser
import com.squareup.moshi.Json

data class ProfessionalUserResponse(
        @Json(name = "user") val user: MegaUser?
)

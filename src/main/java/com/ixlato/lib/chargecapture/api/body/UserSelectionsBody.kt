/*
 * Moshi-mapped data holding a user name plus required and optional lists of UserChoiceGroup.
 */
package com.ixlato.lib.chargecapture.api.body

import com.ixlato.lib.chargecapture.api.responses.UserChoiceGroup
import com.squareup.moshi.Json

data class UserSelectionsBody (
    @Json(name = "userName")
    val userName : String,
    @Json(name = "requiredUserGroups")
    val requiredUserChoiceGroups: List<UserChoiceGroup>,
    @Json(name = "optionalUserGroups")
    val optionalUserChoiceGroups: List<UserChoiceGroup>
)

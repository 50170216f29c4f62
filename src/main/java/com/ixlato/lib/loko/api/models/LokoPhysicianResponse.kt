/*
 * Moshi wrapper whose "providers" array holds physicians, and null when that key is absent.
 */
package com.ixlato.lib.loko.api.models

import com.squareup.moshi.Json

data class LokoPhysicianResponse(
        @Json(name = "providers")
        val physicians: List<LokoPhysician>? = null
)

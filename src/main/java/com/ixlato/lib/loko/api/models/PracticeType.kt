/*
 * Moshi model holding one practice type name read from the "PracType" key.
 */
package com.ixlato.lib.loko.api.models

import com.squareup.moshi.Json

data class PracticeType(
        @Json(name = "PracType")
        val name: String? = null
) {

}

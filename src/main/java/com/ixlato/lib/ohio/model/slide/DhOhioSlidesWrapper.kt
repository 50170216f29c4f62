/*
 * Moshi model of a JSON object with an optional slides list and use_new_library flag.
 */
package com.ixlato.lib.ohio.model.slide

import com.ixlato.lib.ohio.model.slide.type.DhOhioBaseSlide
import com.squareup.moshi.Json

data class DhOhioSlidesWrapper(
    @Json(name = "use_new_library")
    val useNewLibrary: Boolean? = null,
    @Json(name = "slides")
    val slides: List<DhOhioBaseSlide>? = null,
)

package com.ixlato.lib.locations2.models

import com.squareup.moshi.Json

/**
 * An extra link of a main campus.
 */
data class LocationLink(@Json(name = "text") val text: String = "", @Json(name = "url") val url: String = "")

package com.ixlato.physician.directory.api.responses

import com.squareup.moshi.Json

/**
 * The answer to an uploaded directory photo: the URL it is served at, {image_url}.
 */
data class DirectoryPostImageResponse(
    @Json(name = "image_url")
    val imageUrl: String? = null
)

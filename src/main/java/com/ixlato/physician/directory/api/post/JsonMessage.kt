/*
 * JSON request body that carries the text of a page as message.
 */
package com.ixlato.physician.directory.api.post

import com.squareup.moshi.Json

data class JsonMessage(
    @Json(name = "message")
    val message: String? = null
)

/*
 * JSON body that sends a directory id as directory_user_id when a phonebook entry is created.
 */
package com.ixlato.physician.directory.api.post

import com.squareup.moshi.Json

data class JsonUserId(
    @Json(name = "directory_user_id")
    val value: String = ""
)

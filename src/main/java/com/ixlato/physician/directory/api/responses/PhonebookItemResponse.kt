package com.ixlato.physician.directory.api.responses

import com.squareup.moshi.Json

/**
 * One phonebook entry, {phonebook: {...}}.
 */
data class PhonebookItemResponse(
    @Json(name = "phonebook")
    val item: PhonebookItem? = null
)

package com.ixlato.physician.directory.api.responses

import com.squareup.moshi.Json

/**
 * The user's phonebook, {phonebooks: [...]}.
 */
data class PhonebookResponse(
    @Json(name = "phonebooks")
    val phonebooks: List<PhonebookItem> = emptyList()
)

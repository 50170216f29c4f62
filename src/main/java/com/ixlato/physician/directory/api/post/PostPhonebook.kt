package com.ixlato.physician.directory.api.post

import com.ixlato.physician.directory.api.responses.PhonebookAddressItem
import com.ixlato.physician.directory.api.responses.PhonebookPhoneItem
import com.squareup.moshi.Json

/**
 * The body that creates or updates a phonebook entry made by hand (directory_users).
 */
data class PostPhonebook(
    @Json(name = "firstname")
    var firstname: String? = null,
    @Json(name = "lastname")
    var lastname: String? = null,
    @Json(name = "title")
    var title: String? = null,
    @Json(name = "suffix")
    var suffix: String? = null,
    @Json(name = "phones")
    var phones: MutableList<PhonebookPhoneItem>? = mutableListOf(),
    @Json(name = "addresses")
    var addresses: MutableList<PhonebookAddressItem>? = mutableListOf(),
    @Json(name = "email")
    var email: String? = null,
    @Json(name = "url")
    var url: String? = null
)

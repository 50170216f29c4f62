/*
 * JSON body for a profile update: notes, image, and lists of edited phones and addresses, each
 * nullable and defaulting to empty values.
 */
package com.ixlato.physician.directory.api.post

import com.ixlato.physician.directory.ui.edit.adapter.DirEditAddress
import com.ixlato.physician.directory.ui.edit.adapter.DirEditPhone
import com.squareup.moshi.Json

data class PostMe(
    @Json(name = "notes")
    var notes: String? = "",

    @Json(name = "phones")
    val phones: MutableList<DirEditPhone>? = arrayListOf(),

    @Json(name = "addresses")
    val addresses: MutableList<DirEditAddress>? = arrayListOf(),

    @Json(name = "image")
    var image: String? = ""
)

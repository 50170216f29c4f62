package com.ixlato.physician.directory.api.responses

import android.os.Parcelable
import com.squareup.moshi.Json
import kotlinx.android.parcel.Parcelize

/**
 * One number of a phonebook entry; type is its label (Mobile, Office...).
 */
@Parcelize
data class PhonebookPhoneItem(
    @Json(name = "type")
    val type: String? = null,
    @Json(name = "number")
    val number: String? = null,
    @Json(name = "extension")
    val extension: String? = null
) : Parcelable

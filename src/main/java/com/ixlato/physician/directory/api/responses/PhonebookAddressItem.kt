package com.ixlato.physician.directory.api.responses

import android.os.Parcelable
import com.squareup.moshi.Json
import kotlinx.android.parcel.Parcelize

/**
 * One address of a phonebook entry; name is its label (Office, Clinic...).
 */
@Parcelize
data class PhonebookAddressItem(
    @Json(name = "name")
    val name: String? = null,
    @Json(name = "street")
    val street: String? = null,
    @Json(name = "city")
    val city: String? = null,
    @Json(name = "state")
    val state: String? = null,
    @Json(name = "zip")
    val zip: String? = null
) : Parcelable

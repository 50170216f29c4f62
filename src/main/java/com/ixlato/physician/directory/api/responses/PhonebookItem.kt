package com.ixlato.physician.directory.api.responses

import android.os.Parcelable
import com.squareup.moshi.Json
import kotlinx.android.parcel.Parcelize

/**
 * One entry of the user's phonebook. editable is true for an entry the user made by hand, false
 * for one added from the directory.
 */
@Parcelize
data class PhonebookItem(
    @Json(name = "id")
    val id: String? = null,
    @Json(name = "firstname")
    val firstname: String? = null,
    @Json(name = "lastname")
    val lastname: String? = null,
    @Json(name = "title")
    val title: String? = null,
    @Json(name = "suffix")
    val suffix: String? = null,
    @Json(name = "image")
    val image: String? = null,
    @Json(name = "formatted_name")
    val formattedName: String? = null,
    @Json(name = "phones")
    val phones: List<PhonebookPhoneItem>? = null,
    @Json(name = "addresses")
    val addresses: List<PhonebookAddressItem>? = null,
    @Json(name = "email")
    val email: String? = null,
    @Json(name = "url")
    val url: String? = null,
    @Json(name = "editable")
    val editable: Boolean = false
) : Parcelable {

    companion object {
        /** Stands for an answer that held no entry. */
        @JvmField
        val EMPTY = PhonebookItem()
    }
}

package com.ixlato.physicians.core.models

import android.os.Parcelable
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import kotlinx.android.parcel.Parcelize

/**
 * A notification sound the user can pick: [id] names the raw sound resource, [name] is shown.
 */
@Parcelize
data class ProfileSound(
        @SerializedName("id")
        @Expose
        val id: String,

        @SerializedName("name")
        @Expose
        val name: String
) : Parcelable

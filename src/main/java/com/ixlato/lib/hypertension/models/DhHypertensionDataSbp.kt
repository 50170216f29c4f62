/*
 * Has the same four-key string shape as DhHypertensionDataDbp and is read by Gson from "50th",
 * "90th", "95th" and "95th+". It is Parcelable so that DhHypertensionDataStuff can parcel its SBP
 * list.
 */
package com.ixlato.lib.hypertension.models

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

@Suppress("unused")
data class DhHypertensionDataSbp(
        @SerializedName("50th")
        @Expose
        val fiftiethSbp : String,
        @SerializedName("90th")
        @Expose
        val ninetiethSbp : String,
        @SerializedName("95th")
        @Expose
        val nintyfifthSbp : String,
        @SerializedName("95th+")
        @Expose
        val nintyfifthPlusSbp : String
) : Parcelable {
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // The strings are written in constructor order, and the Parcel constructor reads them by
        // position, so both sides must change together.
        parcel.writeString(fiftiethSbp)
        parcel.writeString(ninetiethSbp)
        parcel.writeString(nintyfifthSbp)
        parcel.writeString(nintyfifthPlusSbp)
    }

    constructor(parcel: Parcel) : this(
            parcel.readString()!!,
            parcel.readString()!!,
            parcel.readString()!!,
            parcel.readString()!!
    )

    override fun describeContents(): Int {
        return 0
    }

    /**
     * The framework and createTypedArrayList find this object through the CREATOR name and use it
     * to rebuild single items and typed arrays.
     */
    companion object CREATOR : Parcelable.Creator<DhHypertensionDataSbp> {
        override fun createFromParcel(parcel: Parcel): DhHypertensionDataSbp {
            return DhHypertensionDataSbp(parcel)
        }

        override fun newArray(size: Int): Array<DhHypertensionDataSbp?> {
            return arrayOfNulls(size)
        }
    }
}

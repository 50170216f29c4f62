/*
 * Carries four string values, mapped by Gson from the JSON keys "50th", "90th", "95th" and
 * "95th+", and passes them between Android components as a Parcelable. DhHypertensionDataStuff
 * writes and reads lists of these objects.
 */
package com.ixlato.lib.hypertension.models

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

@Suppress("unused")
data class DhHypertensionDataDbp(
        @SerializedName("50th")
        @Expose
        val fiftiethDbp : String,
        @SerializedName("90th")
        @Expose
        val ninetiethDbp : String,
        @SerializedName("95th")
        @Expose
        val nintyfifthDbp : String,
        @SerializedName("95th+")
        @Expose
        val nintyfifthPlusDbp : String
) : Parcelable {
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // The order here must match the Parcel constructor, because the parcel stores values by
        // position, not by name.
        parcel.writeString(fiftiethDbp)
        parcel.writeString(ninetiethDbp)
        parcel.writeString(nintyfifthDbp)
        parcel.writeString(nintyfifthPlusDbp)
    }

    /**
     * If a null string is read back, the non-null assertion throws instead of leaving a null
     * field.
     */
    constructor(parcel: Parcel) : this(
            parcel.readString()!!,
            parcel.readString()!!,
            parcel.readString()!!,
            parcel.readString()!!
    )

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<DhHypertensionDataDbp> {
        override fun createFromParcel(parcel: Parcel): DhHypertensionDataDbp {
            return DhHypertensionDataDbp(parcel)
        }

        override fun newArray(size: Int): Array<DhHypertensionDataDbp?> {
            return arrayOfNulls(size)
        }
    }
}

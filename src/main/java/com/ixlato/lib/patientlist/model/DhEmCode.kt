/*
 * Holds an id, name and code triple that Gson fills from the JSON keys in the companion constants,
 * and that moves between Android components as a Parcelable.
 */
package com.ixlato.lib.patientlist.model

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class DhEmCode(
    @Expose
    @SerializedName(ID)
    val id: String? = null,
    @Expose
    @SerializedName(NAME)
    val name: String? = null,
    @Expose
    @SerializedName(CODE)
    val code: String? = null
) : Parcelable {

    /**
     * Writes id, name and code in this order; createFromParcel reads them back by position, so
     * reordering either side silently swaps fields.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(id)
        parcel.writeString(name)
        parcel.writeString(code)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object {

        const val ID = "id"
        const val NAME = "name"
        const val CODE = "code"

        @JvmField val CREATOR = object : Parcelable.Creator<DhEmCode> {
            override fun createFromParcel(parcel: Parcel) =
                DhEmCode(
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString()
                )

            override fun newArray(size: Int): Array<DhEmCode?> {
                return arrayOfNulls(size)
            }
        }
    }
}

/*
 * Holds one choice of a selection as a display text and an answer text, both nullable, and lets it
 * travel through Gson and Android Parcels. The parcel constructor reads the two strings in the
 * order that writeToParcel writes them, and CREATOR passes each parcel to that constructor.
 */
package com.ixlato.lib.forms.properties

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * Immutable class that represents a value of a selection.
 */
data class SelectionValue(
    @Expose
    @SerializedName("display")
    val display: String? = null,
    @Expose
    @SerializedName("answer")
    val answer: String? = null
) : Parcelable {

    /**
     * The read order must match writeToParcel, display then answer; swapping them would exchange
     * the two values.
     */
    constructor(source: Parcel) : this(source.readString(), source.readString())

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(display)
        dest.writeString(answer)
    }

    companion object {

        @JvmField
        val CREATOR: Parcelable.Creator<SelectionValue> = object : Parcelable.Creator<SelectionValue> {

            override fun createFromParcel(source: Parcel): SelectionValue {
                return SelectionValue(source)
            }

            override fun newArray(size: Int): Array<SelectionValue?> {
                return arrayOfNulls(size)
            }
        }
    }
}

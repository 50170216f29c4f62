/*
 * Holds a header and a body for terms text, filled from JSON through Gson and passed between
 * Android components as a Parcelable.
 */
package com.ixlato.lib.messaging.model

import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.Keep
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

@Keep
data class DhMessagePatientTerms(
    @Expose
    @SerializedName(value = "terms_header")
    val termsHeader: String? = null,
    @Expose
    @SerializedName(value = "terms_body")
    val termsBody: String? = null

) : Parcelable {


    override fun describeContents(): Int {
        return 0
    }

    /**
     * Both strings are written in the same order the Parcel constructor reads them back; changing
     * one order without the other swaps header and body.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(this.termsHeader)
        dest.writeString(this.termsBody)
    }

    constructor(source: Parcel) : this(
        termsHeader = source.readString(),
        termsBody = source.readString()
    )

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<DhMessagePatientTerms> {
            override fun createFromParcel(source: Parcel): DhMessagePatientTerms = DhMessagePatientTerms(source)
            override fun newArray(size: Int): Array<DhMessagePatientTerms?> = arrayOfNulls(size)
        }

    }
}

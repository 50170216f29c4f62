/*
 * Holds an immutable query and practice type, parcelled as two strings so they can be stored in
 * saved instance state.
 */
package com.ixlato.lib.loko.ui

import android.os.Parcel
import android.os.Parcelable

data class LokoSearchData(
        val query: String = "",
        val practiceType: String = ""
) : Parcelable {
    override fun describeContents() = 0

    /**
     * The write order must match createFromParcel: query first, then practiceType.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(query)
        dest.writeString(practiceType)
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<LokoSearchData> {
            // The non-null assertions hold because writeToParcel always writes two non-null
            // strings.
            override fun createFromParcel(source: Parcel) = LokoSearchData(
            query = source.readString()!!,
            practiceType = source.readString()!!
            )

            override fun newArray(size: Int): Array<LokoSearchData?> = arrayOfNulls(size)
        }
    }
}

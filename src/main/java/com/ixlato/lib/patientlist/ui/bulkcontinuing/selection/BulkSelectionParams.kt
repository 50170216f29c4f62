/*
 * Carries the bulk-continue selection settings across Android Parcel boundaries. writeToParcel
 * writes the fields in a fixed order, and CREATOR reads them back in that same order, so any field
 * change must be made in both places.
 */
package com.ixlato.lib.patientlist.ui.bulkcontinuing.selection

import android.os.Parcel
import android.os.Parcelable

import com.ixlato.lib.patientlist.ui.bulkcontinuing.BulkContinueType

data class BulkSelectionParams(
    val type: BulkContinueType,
    val sort: String,
    val sortShowing: Boolean,
    val showSeen: Boolean,
    val locationId: String
) : Parcelable {
    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<BulkSelectionParams> =
            object : Parcelable.Creator<BulkSelectionParams> {
                // The reads must match the write order exactly. An unknown type name makes valueOf
                // throw.
                override fun createFromParcel(source: Parcel): BulkSelectionParams = with(source) {
                    BulkSelectionParams(
                        type = BulkContinueType.valueOf(readString()),
                        sort = readString(),
                        sortShowing = readInt() != 0,
                        showSeen = readInt() != 0,
                        locationId = readString()
                    )
                }

                override fun newArray(size: Int): Array<BulkSelectionParams?> = arrayOfNulls(size)
            }
    }

    override fun describeContents(): Int = 0

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.run {
            // The enum travels by its name, so renaming a constant breaks restoring parcels
            // written before the rename.
            writeString(type.name)
            writeString(sort)
            // Booleans are stored as 1 or 0, and createFromParcel turns any non-zero value back
            // into true.
            writeInt(if (sortShowing) 1 else 0)
            writeInt(if (showSeen) 1 else 0)
            writeString(locationId)
        }
    }
}

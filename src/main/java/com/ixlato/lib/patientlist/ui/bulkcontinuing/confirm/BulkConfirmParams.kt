/*
 * Carries the selected patient ids into the controller's arguments bundle as a Parcelable.
 * writeToParcel writes the list, and the Parcel constructor reads it back with
 * createStringArrayList, so the ids keep their order. Android uses CREATOR to rebuild the object.
 */
package com.ixlato.lib.patientlist.ui.bulkcontinuing.confirm

import android.os.Parcel
import android.os.Parcelable

data class BulkConfirmParams(val patientIds: List<String>) : Parcelable {
    constructor(source: Parcel) : this(source.createStringArrayList())

    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        with(dest) {
            writeStringList(patientIds)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<BulkConfirmParams> = object : Parcelable.Creator<BulkConfirmParams> {
            override fun createFromParcel(source: Parcel): BulkConfirmParams = BulkConfirmParams(source)
            override fun newArray(size: Int): Array<BulkConfirmParams?> = arrayOfNulls(size)
        }
    }
}

/*
 * Open base type for form selector values. It parcels as a single int marker, and reading back
 * gives null for 0 and a new empty instance for any other int.
 */
package com.ixlato.lib.chargecapture.ui.form

import android.os.Parcel
import android.os.Parcelable

open class FormSelectorValueData() : Parcelable {
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // Always 1, so a parcel written here never reads back as null.
        parcel.writeInt(1)
    }

    override fun describeContents() = 0

    companion object CREATOR : Parcelable.Creator<FormSelectorValueData?> {
        override fun createFromParcel(parcel: Parcel): FormSelectorValueData? {
            return when (parcel.readInt()) {
                0 -> null
                else -> FormSelectorValueData()
            }
        }

        override fun newArray(size: Int): Array<FormSelectorValueData?> {
            return arrayOfNulls(size)
        }
    }
}

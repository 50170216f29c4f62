/*
 * Bundles the request code, result code and optional Intent of an activity-result callback into
 * one Parcelable value, so it can be kept in a Bundle and handled later. The Parcel constructor
 * reads the fields in the same order that writeToParcel writes them.
 */
package com.ixlato.lib.forms.ui

import android.content.Intent
import android.os.Parcel
import android.os.Parcelable

data class InternalFormActivityResult(val requestCode: Int, val resultCode: Int, val data: Intent?): Parcelable {

    constructor(source: Parcel) : this(
        source.readInt(),
        source.readInt(),
        source.readParcelable<Intent>(Intent::class.java.classLoader)
    )

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(requestCode)
        dest.writeInt(resultCode)
        dest.writeParcelable(data, 0)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<InternalFormActivityResult> = object : Parcelable.Creator<InternalFormActivityResult> {
            override fun createFromParcel(source: Parcel): InternalFormActivityResult {
                return InternalFormActivityResult(source)
            }

            override fun newArray(size: Int): Array<InternalFormActivityResult?> {
                return arrayOfNulls(size)
            }
        }
    }
}

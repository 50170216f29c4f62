/*
 * Describes how the manage screen is opened. Add carries no data, while Edit carries a patient id
 * and an optional list of editable field names. Each case writes and reads its own Parcel layout.
 */
package com.ixlato.lib.patientlist.ui.patient.manage

import android.os.Parcel
import android.os.Parcelable

sealed class PatientManageParams : Parcelable {
    object Add : PatientManageParams() {
        override fun describeContents(): Int = 0

        override fun writeToParcel(parcel: Parcel, flags: Int) {
            // This is a marker int. createFromParcel turns 0 into null and any other value into
            // Add, so writing 1 restores the singleton.
            parcel.writeInt(1)
        }

        @JvmField val CREATOR = object : Parcelable.Creator<Add> {
            override fun createFromParcel(source: Parcel): Add? =
                when(source.readInt()) {
                    0 -> null
                    else -> Add
                }
            override fun newArray(size: Int): Array<Add?> = arrayOfNulls(size)
        }
    }

   data class Edit(
        val patientId: String,
        val editableFields: List<String>?
    ) : PatientManageParams() {
        override fun describeContents(): Int = 0

        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeString(patientId)
            parcel.writeStringList(editableFields)
        }

        companion object {
            @JvmField val CREATOR = object : Parcelable.Creator<Edit> {
                // Values are read in the order they were written, id first and then the list. A
                // null id throws on the !!, while a null list comes back as null.
                override fun createFromParcel(source: Parcel): Edit
                    = Edit (source.readString()!!, source.createStringArrayList())
                override fun newArray(size: Int): Array<Edit?> = arrayOfNulls(size)
            }
        }
    }
}

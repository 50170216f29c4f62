/*
 * Bundles an integer result, a flag and a nested DhHypertensionCalcAnswers into one Parcelable,
 * written and read in the same field order.
 */
package com.ixlato.lib.hypertension.models

import android.os.Parcel
import android.os.Parcelable

data class DhHypertensionResults(
        val resultText : Int,
        val pushToResults : Boolean,
        val patientAnswers : DhHypertensionCalcAnswers
) : Parcelable {
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(resultText)
        // The flag is written as the byte 1 or 0, and the constructor reads any non-zero byte as
        // true.
        parcel.writeByte(if (pushToResults) 1 else 0)
        parcel.writeParcelable(patientAnswers, flags)
    }

    constructor(parcel: Parcel) : this(
            parcel.readInt(),
            parcel.readByte() != 0.toByte(),
            parcel.readParcelable(DhHypertensionCalcAnswers::class.java.classLoader)!!
    )

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<DhHypertensionResults> {
        override fun createFromParcel(parcel: Parcel): DhHypertensionResults {
            return DhHypertensionResults(parcel)
        }

        override fun newArray(size: Int): Array<DhHypertensionResults?> {
            return arrayOfNulls(size)
        }
    }
}

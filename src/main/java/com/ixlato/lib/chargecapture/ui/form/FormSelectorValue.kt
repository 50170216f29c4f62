/*
 * Pairs a display string with an optional FormSelectorValueData payload and sends both through a
 * Parcel. The string is written first and the nested parcelable second, and the creator reads them
 * back in that order.
 */
package com.ixlato.lib.chargecapture.ui.form

import android.os.Parcel
import android.os.Parcelable

data class FormSelectorValue(val display: String, val data: FormSelectorValueData?) : Parcelable {

    companion object {
        val EMPTY = FormSelectorValue("", null)

        @JvmField
        val CREATOR = object : Parcelable.Creator<FormSelectorValue> {
            override fun createFromParcel(parcel: Parcel): FormSelectorValue {
                return FormSelectorValue(
                    parcel.readString(),
                    parcel.readParcelable(FormSelectorValue::class.java.classLoader)
                )
            }

            override fun newArray(size: Int): Array<FormSelectorValue?> {
                return arrayOfNulls(size)
            }
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(display)
        parcel.writeParcelable(data, flags)
    }
}

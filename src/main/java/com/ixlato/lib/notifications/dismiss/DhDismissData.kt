package com.ixlato.lib.notifications.dismiss

import android.os.Parcel
import android.os.Parcelable

/**
 * Helper class to compose all of the data bits into a single parcelable object for use with the
 * notifications dismiss intent service
 *
 * @property key The notification key
 * @property value The notification value
 * @property batched True if this notification was batched
 */
data class DhDismissData(
    val key: String,
    val value: Parcelable,
    val batched: Boolean
) : Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    /**
     * The write order key, value, batched must match the read order in createFromParcel exactly,
     * or fields are read from the wrong bytes.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) = with(parcel) {
        writeString(key)
        writeParcelable(value, flags)
        // The Boolean is stored as 1 or 0 and read back as any non-zero value meaning true.
        writeInt(if (batched) 1 else 0)
    }

    companion object CREATOR : Parcelable.Creator<DhDismissData> {
        override fun createFromParcel(parcel: Parcel): DhDismissData {
            // value is read with this class's loader, so the concrete Parcelable type passed as
            // value must be loadable by it.
            return DhDismissData(
                parcel.readString(),
                parcel.readParcelable(DhDismissData::class.java.classLoader),
                parcel.readInt() != 0
            )
        }

        override fun newArray(size: Int): Array<DhDismissData?> {
            return arrayOfNulls(size)
        }
    }
}

/*
 * Holds a name/value pair for a directory type, read from JSON by Moshi and parceled as two
 * strings, name first and then value. CREATOR reads them back in the same order. The getters turn
 * a missing value into an empty string, so callers never get null even though the fields are
 * nullable.
 */
package com.ixlato.physician.directory.models

import android.os.Parcel
import android.os.Parcelable
import com.squareup.moshi.Json

internal data class DirectoryTypeImpl constructor(
        @Json(name = Keys.NAME)
        private var name: String? = null,
        @Json(name = Keys.VALUE)
        private var value: String? = null
) : IDirectoryType {

    override fun getName(): String = name.orEmpty()

    override fun getValue(): String = value.orEmpty()

    override fun describeContents(): Int {
        return 0
    }

    /**
     * The order here, name then value, must match the readString order in createFromParcel.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(name)
        dest.writeString(value)
    }

    interface Keys {
        companion object {
            const val NAME = "name"
            const val VALUE = "value"
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<DirectoryTypeImpl> = object : Parcelable.Creator<DirectoryTypeImpl> {
            override fun createFromParcel(source: Parcel): DirectoryTypeImpl {
                return DirectoryTypeImpl(
                        name = source.readString(),
                        value = source.readString()
                )
            }

            override fun newArray(size: Int): Array<DirectoryTypeImpl?> {
                return arrayOfNulls(size)
            }
        }
    }
}

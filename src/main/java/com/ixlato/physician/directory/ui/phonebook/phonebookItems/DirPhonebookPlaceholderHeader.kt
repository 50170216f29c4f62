/*
 * An empty-state entry with a body text that can also sit in the phonebook list and be parcelled.
 * Only body is written to the parcel. The Parcel constructor reads it back and asserts it
 * non-null, so it throws if a null string comes out.
 */
package com.ixlato.physician.directory.ui.phonebook.phonebookItems

import android.os.Parcel
import android.os.Parcelable

import com.ixlato.lib.component.viewstate.emptystate.DhEmptyState

/**
 * body goes to DhEmptyState and is also kept here so it can be written to the parcel.
 */
data class DirPhonebookPlaceholderHeader(private val body: String) : DhEmptyState(body),
        IDirPhonebook, Parcelable {

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(body)
    }

    override fun describeContents(): Int {
        return 0
    }

    constructor(source: Parcel) : this(source.readString()!!)

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<DirPhonebookPlaceholderHeader> =
            object : Parcelable.Creator<DirPhonebookPlaceholderHeader> {
                override fun createFromParcel(source: Parcel): DirPhonebookPlaceholderHeader {
                    return DirPhonebookPlaceholderHeader(source)
                }

                override fun newArray(size: Int): Array<DirPhonebookPlaceholderHeader?> {
                    return arrayOfNulls(size)
                }
            }
    }
}

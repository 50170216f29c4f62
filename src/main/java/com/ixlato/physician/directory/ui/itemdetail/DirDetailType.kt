/*
 * Describes which kind of item the detail screen shows, as a sealed type with two cases: a
 * directory item and a phonebook item. Each case builds the interactor that loads its data and
 * says whether the bookmark icon is offered. It is Parcelable so it can be put in a fragment's
 * argument Bundle and rebuilt later. Each case's Parcel constructor must read fields in the same
 * order and format that writeToParcel writes them.
 */
package com.ixlato.physician.directory.ui.itemdetail

import android.content.Context
import android.os.Parcel
import android.os.Parcelable
import com.ixlato.physician.directory.models.IDirectoryItem
import com.ixlato.physician.directory.ui.phonebook.phonebookItems.DirPhonebookListItem

sealed class DirDetailType : Parcelable {
    class DirectoryItemType(val id: String, val type: String) : DirDetailType() {
        constructor(item: IDirectoryItem) : this(item.id, item.type)

        /**
         * A directory item's interactor needs only the id and type, so the context is not passed
         * on.
         */
        override fun createInteractor(context: Context): PcDirItemInteractor
                = PcDirItemInteractor(id, type)

        /**
         * The detail fragment shows the bookmark icon and subscribes to its clicks only when this
         * returns true.
         */
        override fun isBookmarkingEnabled(): Boolean = true

        /**
         * Written as two strings, id then type; the Parcel constructor below reads them back in
         * that order.
         */
        override fun writeToParcel(dest: Parcel, flags: Int) {
            dest.writeString(id)
            dest.writeString(type)
        }

        override fun describeContents(): Int = 0

        companion object {
            @JvmField
            val CREATOR: Parcelable.Creator<DirectoryItemType> = object : Parcelable.Creator<DirectoryItemType> {
                override fun createFromParcel(source: Parcel): DirectoryItemType = DirectoryItemType(source)
                override fun newArray(size: Int): Array<DirectoryItemType?> = arrayOfNulls(size)
            }
        }

        /**
         * The !! throws if a null string was read, so a parcel not written by writeToParcel fails
         * here.
         */
        constructor(source: Parcel) : this(
            source.readString()!!,
            source.readString()!!
        )
    }

    class PhonebookItemType(val id: String, val editable: Boolean) : DirDetailType() {
        constructor(item: DirPhonebookListItem) : this(item.id, item.editable)

        /**
         * Unlike the directory case, the phonebook interactor receives the context along with the
         * id.
         */
        override fun createInteractor(context: Context): PcDirPhoneItemInteractor
                = PcDirPhoneItemInteractor(id, context)

        override fun isBookmarkingEnabled(): Boolean = false

        override fun writeToParcel(dest: Parcel, flags: Int) {
            dest.writeString(id)
            // The boolean is stored as an int: true is written as 1 and false as 0.
            dest.writeInt(if (editable) 1 else 0)
        }

        override fun describeContents(): Int = 0

        companion object {
            @JvmField
            val CREATOR: Parcelable.Creator<PhonebookItemType> = object : Parcelable.Creator<PhonebookItemType> {
                override fun createFromParcel(source: Parcel): PhonebookItemType = PhonebookItemType(source)
                override fun newArray(size: Int): Array<PhonebookItemType?> = arrayOfNulls(size)
            }
        }

        constructor(source: Parcel) : this(
            source.readString()!!,
            1 == source.readInt()
        )
    }

    abstract fun createInteractor(context: Context): PcDirItemContract.Interactor

    abstract fun isBookmarkingEnabled(): Boolean
}

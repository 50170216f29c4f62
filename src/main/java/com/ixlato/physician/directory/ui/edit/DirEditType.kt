package com.ixlato.physician.directory.ui.edit

import android.os.Parcel
import android.os.Parcelable
import com.ixlato.physician.directory.R

/**
 * The kind of edit that is being done.
 */
sealed class DirEditType : Parcelable {

    /**
     * Our current user editing their basic information listed in the directory.
     */
    class Me(private val canEditImages: Boolean) : DirEditType() {

        override val subTitleResId: Int
            get() = R.string.pc_dir_edit_title_directory

        // region parcelable kotlin necessary boilerplate
        constructor(source: Parcel) : this(1 == source.readInt())

        override fun describeContents() = 0

        override fun writeToParcel(dest: Parcel, flags: Int) {
            // The boolean travels as an int, 1 or 0, and the Parcel constructor reads it back with
            // 1 == readInt. Write and read must stay in the same order.
            dest.writeInt((if (canEditImages) 1 else 0))
        }

        companion object {
            @JvmField
            val CREATOR: Parcelable.Creator<Me> = object : Parcelable.Creator<Me> {
                override fun createFromParcel(source: Parcel): Me = Me(source)
                override fun newArray(size: Int): Array<Me?> = arrayOfNulls(size)
            }
        }
        // end parcelable

        override fun createInteractor(): DirEditInteractorMe {
            return DirEditInteractorMe(canEditImages)
        }
    }

    /**
     * Phonebook entry with the [id]; an empty [id] means a new entry.
     */
    class PhoneBook(private val id: String = "") : DirEditType() {

        /**
         * An empty id selects the new-entry title. Any other id selects the edit title.
         */
        override val subTitleResId: Int
            get() = if (id.isEmpty()) R.string.pc_dir_edit_title_phonebook_new
            else R.string.pc_dir_edit_title_phonebook_edit

        // region parcelable kotlin necessary boilerplate
        constructor(source: Parcel) : this(source.readString()!!)

        override fun describeContents() = 0

        override fun writeToParcel(dest: Parcel, flags: Int) {
            // id is a non-null String, so the readString()!! in the Parcel constructor holds as
            // long as writes and reads stay in step.
            dest.writeString(id)
        }

        companion object {
            @JvmField
            val CREATOR: Parcelable.Creator<PhoneBook> = object : Parcelable.Creator<PhoneBook> {
                override fun createFromParcel(source: Parcel): PhoneBook = PhoneBook(source)
                override fun newArray(size: Int): Array<PhoneBook?> = arrayOfNulls(size)
            }
        }
        // end parcelable

        override fun createInteractor(): DirEditInteractorPhoneBook {
            // An empty id is passed through unchanged and marks a new entry.
            return DirEditInteractorPhoneBook(id)
        }
    }

    /**
     * The string resource of the subtitle for this kind of edit.
     */
    abstract val subTitleResId: Int

    /**
     * Create the interactor that the [DirEditPresenter] will use based on the edit type.
     */
    abstract fun createInteractor(): DirEditContract.Interactor
}

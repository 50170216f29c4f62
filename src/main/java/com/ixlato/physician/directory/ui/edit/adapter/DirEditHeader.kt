/*
 * Holds the editable profile header: the id, permission flags, name parts, titles, credentials,
 * the picture source and an error-state counter. It is read by DirEditHeaderViewHolder, which also
 * writes edits back into its var fields. It survives state saving by being written to and rebuilt
 * from a Parcel.
 */
package com.ixlato.physician.directory.ui.edit.adapter

import android.os.Parcel
import android.os.Parcelable
import android.view.LayoutInflater
import android.view.ViewGroup
import com.ixlato.physician.directory.R
import java.io.File

data class DirEditHeader(val id: String = "",
                         val canEditInfo: Boolean = true,
                         val canEditPicture: Boolean = false,
                         val showPicture: Boolean = true,
                         var firstName: String = "",
                         var lastName: String = "",
                         var titles: String = "",
                         var credentials: String = "",
                         var imageUrl: String? = null,
                         var imageFile: File? = null,
                         val errorStateCount: Int = 0

) : DirEditItem, Parcelable {

    /**
     * Reads values in exactly the order writeToParcel writes them. Any change to one side must be
     * mirrored in the other, or every later field is read into the wrong slot.
     */
    constructor(source: Parcel) : this(
        source.readString(),
        1 == source.readInt(),
        1 == source.readInt(),
        1 == source.readInt(),
        source.readString(),
        source.readString(),
        source.readString(),
        source.readString(),
        source.readString(),
        if (source.readInt() != 0) File(source.readString()) else null,
        source.readInt()
    )

    /**
     * Joins the two names with a space and trims the result. For example, an empty firstName and a
     * lastName of "Lee" gives "Lee" instead of " Lee".
     */
    val fullName: String
        get() {
            return "$firstName $lastName".trim()
        }

    val isFirstNameValid: Boolean
        get() = firstName.isNotEmpty()

    val isLastNameValid: Boolean
        get() = lastName.isNotEmpty()

    /**
     * First and last names are required only when the info is editable. A read-only header always
     * counts as valid.
     */
    override fun isValid(): Boolean {
        if (canEditInfo) {
            return isFirstNameValid && isLastNameValid
        }
        return true
    }

    /**
     * Any non-zero errorStateCount turns on error display. The count itself is never used beyond
     * that check.
     */
    override fun showErrorState(): Boolean {
        return errorStateCount != 0
    }

    override fun getRecyclerId(): String {
        return this.id
    }

    override fun getViewType(): Int {
        return R.layout.pc_dir_edit_header
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(id)
        dest.writeInt((if (canEditInfo) 1 else 0))
        dest.writeInt((if (canEditPicture) 1 else 0))
        dest.writeInt((if (showPicture) 1 else 0))
        dest.writeString(firstName)
        dest.writeString(lastName)
        dest.writeString(titles)
        dest.writeString(credentials)
        dest.writeString(imageUrl)
        // Writes 1 followed by the absolute path when a file is set, otherwise a single 0. This
        // matches the flag check in the Parcel constructor.
        imageFile?.let {
            dest.writeInt(1)
            dest.writeString(it.absolutePath)
        } ?: dest.writeInt(0)
        dest.writeInt(errorStateCount)
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun createViewHolder(
        inflater: LayoutInflater,
        parent: ViewGroup?,
        attachToRoot: Boolean
    ): DirEditBaseViewHolder<*> {
        // Inflates the layout named by getViewType, so the view type and the header layout stay
        // the same resource.
        val view = inflater.inflate(getViewType(), parent, attachToRoot)
        return DirEditHeaderViewHolder(view)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<DirEditHeader> = object : Parcelable.Creator<DirEditHeader> {
            override fun createFromParcel(source: Parcel): DirEditHeader = DirEditHeader(source)
            override fun newArray(size: Int): Array<DirEditHeader?> = arrayOfNulls(size)
        }
    }


}

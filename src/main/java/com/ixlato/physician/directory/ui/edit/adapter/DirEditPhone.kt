/*
 * Holds one editable phone entry (type label, number and extension) as a parcelable list item. Its
 * view type is its layout resource, which createViewHolder inflates into a DirEditPhoneViewHolder.
 * That holder writes edits back into the mutable fields, storing the number without its display
 * mask.
 */
package com.ixlato.physician.directory.ui.edit.adapter

import android.os.Parcel
import android.os.Parcelable
import android.view.LayoutInflater
import android.view.ViewGroup
import com.ixlato.physician.directory.R

data class DirEditPhone(
    val id: Int = 0,
    var type: String = "",
    var number: String = "",
    var extension: String = ""
) : DirEditItem, Parcelable {
    /**
     * Reads in the order writeToParcel writes: id, type, number, extension. Changing one side
     * without the other would shift every string into the wrong field.
     */
    constructor(source: Parcel) : this(
        source.readInt(),
        source.readString(),
        source.readString(),
        source.readString()
    )

    override fun getRecyclerId(): String = id.toString()

    override fun getViewType(): Int = R.layout.pc_dir_edit_phone

    override fun createViewHolder(
        inflater: LayoutInflater,
        parent: ViewGroup?,
        attachToRoot: Boolean
    ): DirEditBaseViewHolder<*> = DirEditPhoneViewHolder(inflater.inflate(getViewType(), parent, attachToRoot))

    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(id)
        dest.writeString(type)
        dest.writeString(number)
        dest.writeString(extension)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<DirEditPhone> = object : Parcelable.Creator<DirEditPhone> {
            override fun createFromParcel(source: Parcel): DirEditPhone = DirEditPhone(source)
            override fun newArray(size: Int): Array<DirEditPhone?> = arrayOfNulls(size)
        }
    }
}

/*
 * Holds one editable free-text note as a list item that can also be parceled. Its view type is its
 * layout resource, and createViewHolder inflates that same layout into a DirEditNotesViewHolder.
 * That holder writes the user's edits straight back into the mutable note field.
 */
package com.ixlato.physician.directory.ui.edit.adapter

import android.os.Parcel
import android.os.Parcelable
import android.view.LayoutInflater
import android.view.ViewGroup
import com.ixlato.physician.directory.R

data class DirEditNotes(
    val id: Int = 0,
    var note: String = ""
) : DirEditItem, Parcelable {
    constructor(source: Parcel) : this(
        source.readInt(),
        source.readString()
    )

    override fun getRecyclerId(): String = id.toString()

    override fun getViewType(): Int = R.layout.pc_dir_edit_notes

    override fun createViewHolder(
        inflater: LayoutInflater,
        parent: ViewGroup?,
        attachToRoot: Boolean
    ): DirEditBaseViewHolder<*> = DirEditNotesViewHolder(inflater.inflate(getViewType(), parent, attachToRoot))

    override fun describeContents() = 0

    /**
     * Fields are written in the order the Parcel constructor reads them back: id, then note.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(id)
        dest.writeString(note)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<DirEditNotes> = object : Parcelable.Creator<DirEditNotes> {
            override fun createFromParcel(source: Parcel): DirEditNotes = DirEditNotes(source)
            override fun newArray(size: Int): Array<DirEditNotes?> = arrayOfNulls(size)
        }
    }
}

/*
 * Holds one editable web address as a parcelable list item, using its layout resource as its view
 * type. createViewHolder inflates that layout into a DirEditUrlViewHolder. That holder writes
 * edits back into url and reports removal through the listener.
 */
package com.ixlato.physician.directory.ui.edit.adapter

import android.os.Parcel
import android.os.Parcelable
import android.view.LayoutInflater
import android.view.ViewGroup
import com.ixlato.physician.directory.R

class DirEditUrl(
    val id: Int = 0,
    var url: String = ""
) : DirEditItem, Parcelable {
    constructor(source: Parcel) : this(
        source.readInt(),
        source.readString()
    )

    /**
     * The id rendered as text serves as this item's recycler id.
     */
    override fun getRecyclerId(): String = id.toString()

    override fun getViewType(): Int = R.layout.pc_dir_edit_url

    override fun createViewHolder(
        inflater: LayoutInflater,
        parent: ViewGroup?,
        attachToRoot: Boolean
    ): DirEditBaseViewHolder<*> = DirEditUrlViewHolder(inflater.inflate(getViewType(), parent, attachToRoot))

    override fun describeContents() = 0

    /**
     * Writes id then url, the order the Parcel constructor reads them back.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(id)
        dest.writeString(url)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<DirEditUrl> = object : Parcelable.Creator<DirEditUrl> {
            override fun createFromParcel(source: Parcel): DirEditUrl = DirEditUrl(source)
            override fun newArray(size: Int): Array<DirEditUrl?> = arrayOfNulls(size)
        }
    }
}

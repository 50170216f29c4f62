/*
 * Parcelable email row for the edit list holding a fixed id and a mutable email, shown through
 * DirEditEmailViewHolder.
 */
package com.ixlato.physician.directory.ui.edit.adapter

import android.os.Parcel
import android.os.Parcelable
import android.view.LayoutInflater
import android.view.ViewGroup
import com.ixlato.physician.directory.R

data class DirEditEmail(
    val id: Int = 0,
    var email: String = ""
) : DirEditItem, Parcelable {

    /**
     * Reads id and then email, the same order writeToParcel writes them.
     */
    constructor(source: Parcel) : this(
        source.readInt(),
        source.readString()
    )

    /**
     * The id as text is the recycler id, so id 3 yields "3".
     */
    override fun getRecyclerId(): String =
         id.toString()

    override fun getViewType(): Int =
         R.layout.pc_dir_edit_email

    /**
     * Inflates the layout named by getViewType and wraps it in the email holder.
     */
    override fun createViewHolder(inflater: LayoutInflater, parent: ViewGroup?, attachToRoot: Boolean): DirEditBaseViewHolder<*> {
        val view = inflater.inflate(viewType, parent, attachToRoot)
        return DirEditEmailViewHolder(view)
    }

    /**
     * No file descriptors are written, so the contents flags are zero.
     */
    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(id)
        dest.writeString(email)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<DirEditEmail> = object : Parcelable.Creator<DirEditEmail> {
            override fun createFromParcel(source: Parcel): DirEditEmail = DirEditEmail(source)
            override fun newArray(size: Int): Array<DirEditEmail?> = arrayOfNulls(size)
        }
    }

}

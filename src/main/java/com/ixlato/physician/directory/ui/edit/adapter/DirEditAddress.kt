/*
 * Mutable, parcelable postal-address row for the edit list: its holder writes edits straight into
 * the var fields, and Parcel carries the object through state saving.
 */
package com.ixlato.physician.directory.ui.edit.adapter

import android.os.Parcel
import android.os.Parcelable
import android.view.LayoutInflater
import android.view.ViewGroup
import com.ixlato.physician.directory.R

data class DirEditAddress(
    val id: Int = 0,
    var name: String = "",
    var street: String = "",
    var city: String = "",
    var state: String = "",
    var zip: String = ""
) : DirEditItem, Parcelable {

    /**
     * Reads the fields in exactly the order writeToParcel writes them: id, name, street, city,
     * state, zip; reordering one side shifts every value into the wrong field.
     */
    constructor(source: Parcel) : this(
        source.readInt(),
        source.readString(),
        source.readString(),
        source.readString(),
        source.readString(),
        source.readString()
    )

    /**
     * The numeric id as text identifies the row to the recycler, e.g. id 7 gives "7".
     */
    override fun getRecyclerId(): String =
         id.toString()

    override fun getViewType(): Int =
         R.layout.pc_dir_edit_address

    /**
     * Inflates the address layout and wraps it in its own holder.
     */
    override fun createViewHolder(inflater: LayoutInflater, parent: ViewGroup?, attachToRoot: Boolean): DirEditBaseViewHolder<*> {
        val view = inflater.inflate(viewType, parent, attachToRoot)
        return DirEditAddressViewHolder(view)
    }

    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(id)
        dest.writeString(name)
        dest.writeString(street)
        dest.writeString(city)
        dest.writeString(state)
        dest.writeString(zip)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<DirEditAddress> = object : Parcelable.Creator<DirEditAddress> {
            override fun createFromParcel(source: Parcel): DirEditAddress = DirEditAddress(source)
            override fun newArray(size: Int): Array<DirEditAddress?> = arrayOfNulls(size)
        }
    }

}

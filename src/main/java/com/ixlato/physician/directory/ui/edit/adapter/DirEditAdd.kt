/*
 * Parcelable list row that carries only a title string resource; it inflates the add-row layout
 * and is offered through four shared constants for phone, address, URL and email.
 */
package com.ixlato.physician.directory.ui.edit.adapter

import android.os.Parcel
import android.os.Parcelable
import android.view.LayoutInflater
import android.view.ViewGroup
import com.ixlato.physician.directory.R

data class DirEditAdd(
    val titleResId: Int
) : DirEditItem, Parcelable {

    constructor(source: Parcel) : this(source.readInt())

    /**
     * The resource id doubles as the recycler id, so the four constants stay distinct; data-class
     * equality also rests on it, so a parcelled ADD_PHONE equals the original.
     */
    override fun getRecyclerId(): String =
         titleResId.toString()

    override fun getViewType(): Int =
         R.layout.pc_dir_edit_add

    /**
     * The layout id returned by getViewType is the resource inflated here.
     */
    override fun createViewHolder(inflater: LayoutInflater, parent: ViewGroup?, attachToRoot: Boolean): DirEditBaseViewHolder<*> {
        val view = inflater.inflate(viewType, parent, attachToRoot)
        return DirEditAddViewHolder(view)
    }

    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(titleResId)
    }

    companion object {
        @JvmField
        val ADD_PHONE = DirEditAdd(R.string.pc_dir_edit_add_phone)
        @JvmField
        val ADD_ADDRESS = DirEditAdd(R.string.pc_dir_edit_add_address)
        @JvmField
        val ADD_URL = DirEditAdd(R.string.pc_dir_edit_add_url)
        @JvmField
        val ADD_EMAIL = DirEditAdd(R.string.pc_dir_edit_add_email)

        @JvmField
        val CREATOR: Parcelable.Creator<DirEditAdd> = object : Parcelable.Creator<DirEditAdd> {
            override fun createFromParcel(source: Parcel): DirEditAdd = DirEditAdd(source)
            override fun newArray(size: Int): Array<DirEditAdd?> = arrayOfNulls(size)
        }
    }

}

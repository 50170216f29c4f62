/*
 * Describes a placeholder phonebook row built only from resource ids: name, title, phone text and
 * an image drawable. As a data class, it compares equal by its four ids. It parcels them as four
 * ints that the Parcel constructor reads back in the same order.
 */
package com.ixlato.physician.directory.ui.phonebook.phonebookItems

import android.os.Parcel
import android.os.Parcelable
import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.annotation.DrawableRes

import com.ixlato.lib.component.recycler.simple.DhSimpleRecyclerBaseViewHolder
import com.ixlato.physician.directory.R
import com.ixlato.physician.directory.ui.phonebook.viewholders.DirPhonebookPlaceholderViewHolder

data class DirPhonebookPlaceholder(
    val nameRes: Int,
    val titleRes: Int,
    val phoneRes: Int,
    @DrawableRes val imageRes: Int
) : IDirPhonebook, Parcelable {

    /**
     * The recycler id comes from nameRes alone, so a nameRes of 42 gives "42". Two placeholders
     * with the same name resource share an id even if their other fields differ.
     */
    override fun getRecyclerId(): String {
        return nameRes.toString()
    }

    /**
     * The write order must match the read order in the Parcel constructor (name, title, phone,
     * image). Changing one side without the other shuffles the fields.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.run {
            writeInt(nameRes)
            writeInt(titleRes)
            writeInt(phoneRes)
            writeInt(imageRes)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    constructor(source: Parcel) : this(source.readInt(), source.readInt(), source.readInt(), source.readInt())

    override fun getViewType(): Int = R.layout.pc_dir_phonebook_item_placeholder

    override fun createViewHolder(
        inflater: LayoutInflater,
        parent: ViewGroup?,
        attachToRoot: Boolean
    ): DhSimpleRecyclerBaseViewHolder<*> {
        // Inflates the placeholder layout declared by getViewType, so the holder matches the row
        // type.
        val view = inflater.inflate(getViewType(), parent, attachToRoot)

        return DirPhonebookPlaceholderViewHolder(view)
    }


    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<DirPhonebookPlaceholder> =
            object : Parcelable.Creator<DirPhonebookPlaceholder> {
                override fun createFromParcel(source: Parcel): DirPhonebookPlaceholder {
                    return DirPhonebookPlaceholder(source)
                }

                override fun newArray(size: Int): Array<DirPhonebookPlaceholder?> {
                    return arrayOfNulls(size)
                }
            }
    }
}

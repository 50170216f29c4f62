/*
 * Turns a PhonebookItem into a recycler row, working out every displayed field from it once, at
 * construction. Only the wrapped item goes into the parcel. Reading it back runs the primary
 * constructor, so the derived fields are computed again rather than stored. The row's layout and
 * view holder are tied together through getViewType.
 */
package com.ixlato.physician.directory.ui.phonebook.phonebookItems

import android.os.Parcel
import android.os.Parcelable
import android.view.LayoutInflater
import android.view.ViewGroup

import com.ixlato.lib.component.recycler.simple.DhSimpleRecyclerBaseViewHolder
import com.ixlato.lib.component.utils.DhUtils
import com.ixlato.physician.directory.R
import com.ixlato.physician.directory.api.responses.PhonebookItem
import com.ixlato.physician.directory.api.responses.PhonebookPhoneItem
import com.ixlato.physician.directory.ui.phonebook.viewholders.DirPhonebookViewHolder

class DirPhonebookListItem(private val item: PhonebookItem) : IDirPhonebook, Parcelable {
    val name: String? = item.formattedName
    val practice: String? = item.title
    /**
     * Missing values become empty strings, so views need no null checks, while name and practice
     * stay nullable.
     */
    val imageUrl: String = item.image ?: ""
    /**
     * Only the first phone entry is shown. A null or empty phones list leaves this null, and the
     * three number fields below become empty.
     */
    private val number: PhonebookPhoneItem? = item.phones?.firstOrNull()
    val formattedNumber: String =
        number?.let { DhUtils.formatPhoneNumber(it.number) } ?: ""
    val unFormattedNumber: String = number?.number ?: ""
    val extension: String = number?.extension ?: ""
    /**
     * This also serves as the recycler id, so an item without an id gets an empty recycler id.
     */
    val id: String = item.id ?: ""
    val editable: Boolean = item.editable

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeParcelable(item, 0)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * The PhonebookItem class loader is needed to unparcel that type. The non-null assertion
     * throws if the parcel yields null.
     */
    constructor(source: Parcel) : this(
        source.readParcelable<PhonebookItem>(
            PhonebookItem::class.java
                .classLoader
        )!!
    )

    override fun getRecyclerId(): String = id

    override fun getViewType(): Int = R.layout.pc_dir_phonebook_item

    /**
     * The layout is inflated from getViewType, so the holder always matches the declared view
     * type.
     */
    override fun createViewHolder(
        inflater: LayoutInflater,
        parent: ViewGroup?,
        attachToRoot: Boolean
    ): DhSimpleRecyclerBaseViewHolder<*> =
        DirPhonebookViewHolder(
            inflater.inflate(
                getViewType(),
                parent,
                attachToRoot
            )
        )

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<DirPhonebookListItem> = object : Parcelable.Creator<DirPhonebookListItem> {
            override fun createFromParcel(source: Parcel): DirPhonebookListItem {
                return DirPhonebookListItem(source)
            }

            override fun newArray(size: Int): Array<DirPhonebookListItem?> {
                return arrayOfNulls(size)
            }
        }
    }
}

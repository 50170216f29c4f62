/*
 * Describes a section header row with a label from a resource or literal text, a top-padding flag
 * and an optional result count. It is written to a Parcel field by field and builds a
 * LokoListHeaderViewHolder, which reads these values on bind.
 */
package com.ixlato.lib.loko.ui.adapter

import android.content.Context
import android.os.Parcel
import android.os.Parcelable
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.annotation.StringRes

import com.ixlato.lib.component.recycler.simple.DhSimpleRecyclerBaseViewHolder
import com.ixlato.lib.loko.R

internal data class LokoListHeader(
    @StringRes val textResId: Int = 0,
    val text: String? = null,
    val paddingTop: Boolean = true,
    val resultCount: Int? = null
) : LokoListItem {

    override fun getViewType(): Int = R.layout.dh_loko_list_item_header

    /**
     * As with categories, text wins over the resource id; padding and count do not affect the id.
     */
    override fun getRecyclerId(): String =
         text ?: textResId.toString()

    override fun createViewHolder(inflater: LayoutInflater, parent: ViewGroup, attachToRoot: Boolean): DhSimpleRecyclerBaseViewHolder<*>
            = LokoListHeaderViewHolder(inflater.inflate(getViewType(), parent, attachToRoot))

    fun getDisplayText(context: Context): String? {
        return if (textResId == 0) text
        else context.getString(textResId)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<LokoListHeader> = object : Parcelable.Creator<LokoListHeader> {

            override fun createFromParcel(parcel: Parcel): LokoListHeader {
                // Reads back in write order: resource id, text, the padding flag as a nonzero int,
                // then a presence marker, followed by the count only when the marker is nonzero.
                return LokoListHeader(parcel.readInt(), parcel.readString(), parcel.readInt() != 0, if (parcel.readInt() != 0) parcel.readInt() else null)
            }

            override fun newArray(size: Int): Array<LokoListHeader?> {
                return arrayOfNulls(size)
            }

        }
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(textResId)
        dest.writeString(text)
        dest.writeInt(if (paddingTop) 1 else 0)
        // The nullable count gets a leading marker: 5 is written as 1 then 5, and null as a single
        // 0, so the reader knows whether another int follows.
        if (resultCount != null) {
            dest.writeInt(1)
            dest.writeInt(resultCount)
        } else dest.writeInt(0)
    }

}

/*
 * Describes a category row whose label comes from a string resource or from literal text, and
 * which can be written to and read from a Parcel. Its layout id serves as its view type and is
 * inflated to build a LokoListCategoryViewHolder, which shows the label through getDisplayText.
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

internal data class LokoListCategory(
    @StringRes val textResId: Int = 0,
    val text: String? = null
) : LokoListItem {

    override fun getViewType(): Int = R.layout.dh_loko_list_item_category

    /**
     * Text takes precedence as the id; without text, the resource id as a string is used, so a
     * category with neither gives "0".
     */
    override fun getRecyclerId(): String =
         text ?: textResId.toString()

    override fun createViewHolder(inflater: LayoutInflater, parent: ViewGroup, attachToRoot: Boolean): DhSimpleRecyclerBaseViewHolder<*>
            = LokoListCategoryViewHolder(inflater.inflate(getViewType(), parent, attachToRoot))

    fun getDisplayText(context: Context): String? {
        // A resource id of 0 means no resource, so the literal text, possibly null, is returned;
        // any nonzero resource overrides the text.
        return if (textResId == 0) text
        else context.getString(textResId)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<LokoListCategory> = object : Parcelable.Creator<LokoListCategory> {

            override fun createFromParcel(parcel: Parcel): LokoListCategory {
                // Reads in the order writeToParcel writes: the resource id, then the nullable
                // text.
                return LokoListCategory(parcel.readInt(), parcel.readString())
            }

            override fun newArray(size: Int): Array<LokoListCategory?> {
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
    }

}

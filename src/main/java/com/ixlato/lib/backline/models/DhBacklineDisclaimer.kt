/*
 * Holds one disclaimer text that appears as its own recycler row through
 * DhBacklineDisclaimerViewHolder, with the dh_backlinenumbers_disclaimer layout as its view type.
 * The text is both its recycler id and its only parcelled field.
 */
package com.ixlato.lib.backline.models

import android.os.Parcel
import android.os.Parcelable
import android.view.LayoutInflater
import android.view.ViewGroup
import com.ixlato.lib.backline.R
import com.ixlato.lib.backline.view.adapter.DhBacklineDisclaimerViewHolder
import com.ixlato.lib.component.recycler.simple.DhSimpleRecyclerBaseViewHolder

data class DhBacklineDisclaimer(
    val text : String
) : DhBacklineItemInterface {
    override fun createViewHolder(
        inflater: LayoutInflater,
        parent: ViewGroup,
        attachToRoot: Boolean
    ): DhSimpleRecyclerBaseViewHolder<*> =
        DhBacklineDisclaimerViewHolder(
            inflater.inflate(
                R.layout.dh_backlinenumbers_disclaimer,
                parent,
                attachToRoot)
        )

    override fun describeContents(): Int = 0

    /**
     * Two disclaimers with equal text report the same recycler id.
     */
    override fun getRecyclerId(): String = text
    override fun getViewType(): Int = R.layout.dh_backlinenumbers_disclaimer

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(text)
    }

    companion object CREATOR : Parcelable.Creator<DhBacklineDisclaimer> {
        override fun createFromParcel(parcel: Parcel): DhBacklineDisclaimer {
            // text is non-null, so a null string read from the parcel becomes an empty string
            // here.
            return DhBacklineDisclaimer(
                text =  parcel.readString() ?: ""
            )
        }

        override fun newArray(size: Int): Array<DhBacklineDisclaimer?> {
            return arrayOfNulls(size)
        }
    }
}

/*
 * Stands for the "None" choice in a selection list. It uses its own layout as its view type,
 * builds a CcSelectionNoneViewHolder that binds nothing, and parcels as a single marker int
 * because it holds no state.
 */
package com.ixlato.lib.chargecapture.ui.selection.adapter

import android.os.Parcel
import android.os.Parcelable
import android.view.LayoutInflater
import android.view.ViewGroup
import com.ixlato.lib.chargecapture.R
import com.ixlato.lib.chargecapture.ui.selection.CcSelection
import com.ixlato.lib.component.recycler.simple.DhSimpleRecyclerBaseViewHolder

class CcSelectionNone : CcSelection, Parcelable {
    override val id: String
        get() = ""
    override val name: String
        get() = ""

    override fun getRecyclerId(): String =
         ""

    override fun createViewHolder(
            inflater: LayoutInflater,
            parent: ViewGroup,
            attachToRoot: Boolean
    ): DhSimpleRecyclerBaseViewHolder<*> {
        // viewType is the layout resource from getViewType, so the view type and the inflated
        // layout always match.
        return CcSelectionNoneViewHolder(inflater.inflate(viewType, parent, attachToRoot))
    }

    override fun getViewType(): Int =
         R.layout.dh_cc_selection_item_none

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(1)
    }

    companion object {
        @JvmStatic
        val INSTANCE = CcSelectionNone()

        @JvmField
        val CREATOR = object : Parcelable.Creator<CcSelectionNone?> {
            // A nonzero marker yields a new object rather than INSTANCE, so a reference comparison
            // with INSTANCE fails after a Parcel round trip; a zero marker yields null.
            override fun createFromParcel(parcel: Parcel): CcSelectionNone? {
                // Used to represent the None selection in UI components.
                // There is no deserialisation required.
                return if (parcel.readInt() != 0) CcSelectionNone() else null
            }

            override fun newArray(size: Int): Array<CcSelectionNone?> {
                return arrayOfNulls(size)
            }
        }
    }
}

/*
 * Describes the leading header row of the match list: it carries no data, uses its layout id as
 * its view type and creates a CcMatchedDescriptionViewHolder.
 */
package com.ixlato.lib.chargecapture.ui.patient.match.adapter

import android.os.Parcel
import android.os.Parcelable
import android.view.LayoutInflater
import android.view.ViewGroup
import com.ixlato.lib.chargecapture.R

class CcMatchedDescriptionItem: CcMatchedItem {

    override fun getRecyclerId(): String {
        return ""
    }

    override fun getViewType(): Int {
        return R.layout.dh_cc_match_item_description
    }

    override fun createViewHolder(
        inflater: LayoutInflater,
        parent: ViewGroup?,
        attachToRoot: Boolean): CcMatchedDescriptionViewHolder {

        // Inflates the layout returned by getViewType without attaching it to parent.
        val view = inflater.inflate(viewType, parent, false)
        return CcMatchedDescriptionViewHolder(view)
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // Writes only a nonzero marker, because the row has no fields.
        parcel.writeInt(1)
    }

    class Creator: Parcelable.Creator<CcMatchedDescriptionItem> {

        override fun createFromParcel(source: Parcel): CcMatchedDescriptionItem? {
            // A nonzero marker yields a new header row; zero yields null.
            return if(source.readInt() != 0) CcMatchedDescriptionItem() else null
        }

        override fun newArray(size: Int): Array<CcMatchedDescriptionItem?> {
            return arrayOfNulls(size)
        }
    }


    companion object {
        /**
         * Android uses this static CREATOR field to rebuild this row from a Parcel.
         */
        @JvmField val CREATOR: Parcelable.Creator<CcMatchedDescriptionItem> = Creator()
    }
}

/*
 * Describes the trailing add-patient row: it carries no data, supplies its layout as its view type
 * and creates a CcMatchedAddViewHolder for it.
 */
package com.ixlato.lib.chargecapture.ui.patient.match.adapter

import android.os.Parcel
import android.os.Parcelable
import android.view.LayoutInflater
import android.view.ViewGroup
import com.ixlato.lib.chargecapture.R

class CcMatchedAdd : CcMatchedItem {

    override fun getRecyclerId(): String {
        return ""
    }

    override fun getViewType(): Int {
        return R.layout.dh_cc_match_item_add
    }

    override fun createViewHolder(inflater: LayoutInflater, parent: ViewGroup?, attachToRoot: Boolean): CcMatchedAddViewHolder {
        val view = inflater.inflate(R.layout.dh_cc_match_item_add, parent, attachToRoot)
        return CcMatchedAddViewHolder(view)
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // Writes a single nonzero marker, since the row has no fields to save.
        parcel.writeInt(1)
    }

    class Creator: Parcelable.Creator<CcMatchedAdd> {

        override fun createFromParcel(source: Parcel): CcMatchedAdd? {
            // Rebuilds a fresh row when the marker is nonzero and returns null otherwise.
            return if(source.readInt() != 0) CcMatchedAdd() else null
        }

        override fun newArray(size: Int): Array<CcMatchedAdd?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        /**
         * Android looks up this static CREATOR field to rebuild the row from a Parcel.
         */
        @JvmField val CREATOR: Parcelable.Creator<CcMatchedAdd> = Creator()
    }
}

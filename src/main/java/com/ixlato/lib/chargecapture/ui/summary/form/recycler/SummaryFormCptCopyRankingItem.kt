/*
 * Wraps one CcCptCode as a summary list row that uses the copy-rankings layout. The CPT code is
 * the recycler ID and the layout resource is the view type, which createViewHolder also inflates.
 * Only cpt is parcelled. When it is restored, the read value is asserted non-null, so a missing
 * one throws.
 */
package com.ixlato.lib.chargecapture.ui.summary.form.recycler

import android.os.Parcel
import android.os.Parcelable
import android.view.LayoutInflater
import android.view.ViewGroup

import com.ixlato.lib.chargecapture.R
import com.ixlato.lib.chargecapture.ui.summary.cpt.CcCptCode

internal class SummaryFormCptCopyRankingItem(
    val cpt: CcCptCode
) : SummaryItem {

    /**
     * Two items that wrap the same code share this ID.
     */
    override fun getRecyclerId(): String {
        return cpt.code
    }

    override fun getViewType(): Int {
        return R.layout.dh_cc_form_cpt_item_copy_rankings
    }

    override fun createViewHolder(
        inflater: LayoutInflater, parent: ViewGroup?, attachToRoot: Boolean
    ): SummaryFormCptCopyRankingViewHolder {
        val view = inflater.inflate(getViewType(), parent, attachToRoot)
        return SummaryFormCptCopyRankingViewHolder(view)
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeParcelable(cpt, flags)
    }

    companion object CREATOR : Parcelable.Creator<SummaryFormCptCopyRankingItem> {
        override fun createFromParcel(parcel: Parcel): SummaryFormCptCopyRankingItem {
            return SummaryFormCptCopyRankingItem(
                parcel.readParcelable(SummaryFormCptCopyRankingItem::class.java.classLoader)!!
            )
        }

        override fun newArray(size: Int): Array<SummaryFormCptCopyRankingItem?> {
            return arrayOfNulls(size)
        }
    }
}

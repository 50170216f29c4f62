/*
 * Represents an empty spacer row in the historical billing list. It supplies a fixed layout and
 * recycler id, and its view holder binds nothing. The item carries no data, so parceling writes
 * only a marker int that createFromParcel turns back into a new instance.
 */
package com.ixlato.lib.chargecapture.ui.historical.list

import android.os.Parcel
import android.os.Parcelable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.ixlato.lib.chargecapture.R
import com.ixlato.lib.chargecapture.ui.historical.CcHistoricalContract
import com.ixlato.lib.component.recycler.simple.DhSimpleRecyclerBaseViewHolder

class CcHistoricalBillingSpacer() : CcHistoricalContract.ICcHistoricalItem, Parcelable {

    override fun getViewType(): Int =
         R.layout.dh_cc_historical_billing_spacer

    override fun getRecyclerId(): String =
         "historical_billing_spacer"

    override fun createViewHolder(
        inflater: LayoutInflater,
        parent: ViewGroup?,
        attachToRoot: Boolean
    ): DhSimpleRecyclerBaseViewHolder<*> {
        // The attachToRoot argument is ignored, and the view is inflated unattached.
        val view = inflater.inflate(viewType, parent, false)
        return CcHistoricalBillingSpacerViewHolder(view)
    }

    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        // Marks a non-null instance; there are no fields to write
        dest.writeInt(1)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<CcHistoricalBillingSpacer?> = object : Parcelable.Creator<CcHistoricalBillingSpacer?> {
            // A nonzero marker yields a fresh spacer and a zero yields null. writeToParcel always
            // writes 1, so its own output always gives back an instance.
            override fun createFromParcel(source: Parcel): CcHistoricalBillingSpacer? {
                val notNull = (source.readInt() != 0)
                return if (notNull) { CcHistoricalBillingSpacer() } else { null }
            }

            override fun newArray(size: Int): Array<CcHistoricalBillingSpacer?> = arrayOfNulls(size)
        }
    }

    private class CcHistoricalBillingSpacerViewHolder(view: View) :
        DhSimpleRecyclerBaseViewHolder<CcHistoricalBillingSpacer>(view) {

        override fun bindItem(item: CcHistoricalBillingSpacer) {
            // Nothing to bind
        }
    }
}

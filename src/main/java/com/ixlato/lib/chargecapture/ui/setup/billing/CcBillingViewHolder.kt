/*
 * Fills a billing row's two text views with the bound item's billing code and specialty.
 */
package com.ixlato.lib.chargecapture.ui.setup.billing

import android.view.View
import android.widget.TextView

import com.ixlato.lib.chargecapture.R
import com.ixlato.lib.chargecapture.api.responses.BillingIdInfo
import com.ixlato.lib.component.recycler.simple.DhSimpleRecyclerBaseViewHolder

class CcBillingViewHolder(itemView: View) :
    DhSimpleRecyclerBaseViewHolder<BillingIdInfo>(itemView) {

    override fun bindItem(item: BillingIdInfo) {
        // Both views are looked up again on every bind.
        itemView.findViewById<TextView>(R.id.billingItemTvNumber).text = item.billingCode
        itemView.findViewById<TextView>(R.id.billingItemTvSpecialty).text = item.specialty
    }
}

/*
 * Binds one matched patient into its row: MRN, names and date of birth through format strings, an
 * active or inactive status, the provider group name, and a historical-billing button. The button
 * is enabled and wired to this holder only when the patient has billing history. onClick forwards
 * its taps, with the bound item, to historicalButtonClickListener, which the adapter assigns.
 */
package com.ixlato.lib.chargecapture.ui.patient.match

import android.view.View
import android.widget.Button
import android.widget.TextView
import com.ixlato.lib.chargecapture.CcDateTimeUtils
import com.ixlato.lib.chargecapture.R
import com.ixlato.lib.chargecapture.ui.patient.match.adapter.CcMatchedPatient
import com.ixlato.lib.component.recycler.simple.DhSimpleRecyclerBaseViewHolder

class CcMatchedPatientViewHolder(view: View) :
    DhSimpleRecyclerBaseViewHolder<CcMatchedPatient>(view),
    View.OnClickListener
{

    // The adapter sets this when listeners are bound; taps are dropped while it is null.
    var historicalButtonClickListener:OnHistoricalButtonClickedListener? = null

    override fun onClick(v: View) {
        // Only the billing button gets this holder as its listener, but the id is still checked
        // before forwarding.
        if(v.id == R.id.matchHistoricalBillingBtn) {
            historicalButtonClickListener?.onHistoricalButtonClick(v, getItem())
        }
    }

    override fun bindItem(item: CcMatchedPatient) {
        itemView.findViewById<TextView>(R.id.matchItemMrn).apply {
            text = this@CcMatchedPatientViewHolder.context.getString(R.string.dh_cc_match_mrn, item.mrn)
        }

        itemView.findViewById<TextView>(R.id.matchItemFirstName).apply {
            text = this@CcMatchedPatientViewHolder.context.getString(R.string.dh_cc_match_first_name, item.firstName)
        }

        itemView.findViewById<TextView>(R.id.matchItemLastName).apply {
            text = this@CcMatchedPatientViewHolder.context.getString(R.string.dh_cc_match_last_name, item.lastName)
        }

        // A date of birth that converts to null is passed to the format string as an empty value.
        val dobString = CcDateTimeUtils.convertEpochMillisToTimestampAsDate(item.dobMillis, CcDateTimeUtils.simpleDateFormatter) ?: ""
        itemView.findViewById<TextView>(R.id.matchItemDob).apply {
            text = this@CcMatchedPatientViewHolder.context.getString(R.string.dh_cc_match_dob, dobString)
        }

        itemView.findViewById<TextView>(R.id.matchItemStatus).apply {
            setText(if(item.isActive) {
                R.string.dh_cc_match_status_active
            }
            else {
                R.string.dh_cc_match_status_inactive
            })
        }

        itemView.findViewById<TextView>(R.id.matchItemProviderGroup).apply {
            text = item.providerGroupName
        }

        itemView.findViewById<Button>(R.id.matchHistoricalBillingBtn).apply {
            isEnabled = item.hasBillingHistory()
            // A disabled button gets no listener, so onClick never runs for patients without
            // billing history.
            setOnClickListener(if(isEnabled) {
                this@CcMatchedPatientViewHolder
            }
            else {
                null
            })
        }
    }

    interface OnHistoricalButtonClickedListener {
        fun onHistoricalButtonClick(view: View, patient:CcMatchedPatient)
    }
}

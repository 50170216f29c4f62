/*
 * Binds the patient count header by formatting the count, first turned into a String, into the
 * patient count string resource and showing it in the text view of the header.
 */
package com.ixlato.lib.chargecapture.ui.census.adapter

import android.view.View
import android.widget.TextView

import com.ixlato.lib.chargecapture.R
import com.ixlato.lib.component.recycler.simple.DhSimpleRecyclerBaseViewHolder

class CensusCountHeaderViewHolder(itemView: View) :
    DhSimpleRecyclerBaseViewHolder<CensusCountHeader>(itemView) {

  override fun bindItem(item: CensusCountHeader) {
    itemView.findViewById<TextView>(R.id.censusCountHeaderTv).text = itemView.context.getString(
        R.string.dh_cc_census_patient_count_patients,
        item.patientCount.toString()
    )
  }
}

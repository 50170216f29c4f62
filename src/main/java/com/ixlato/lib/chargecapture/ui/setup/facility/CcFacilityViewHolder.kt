/*
 * Shows one facility's name and favorite checkbox. Each checkbox change is reported to the
 * listener the adapter assigns, as a copy of the facility with its favorite flag inverted.
 */
package com.ixlato.lib.chargecapture.ui.setup.facility

import android.view.View
import android.widget.CheckBox
import android.widget.CompoundButton
import android.widget.TextView

import com.ixlato.lib.chargecapture.R
import com.ixlato.lib.chargecapture.api.responses.FacilityInfo
import com.ixlato.lib.component.recycler.simple.DhSimpleRecyclerBaseViewHolder

class CcFacilityViewHolder(itemView: View)
    : DhSimpleRecyclerBaseViewHolder<FacilityInfo>(itemView),
        CompoundButton.OnCheckedChangeListener {

    private lateinit var facility: FacilityInfo

    var listener: CcFacilityViewHolder.OnFacilityToggledListener? = null

    override fun bindItem(item: FacilityInfo) {
        facility = item

        itemView.findViewById<TextView>(R.id.facilityItemTvName).text = facility.facilityName

        // Clearing the listener first stops the isChecked assignment below from firing
        // onCheckedChanged and sending an unrequested toggle when a row is rebound.
        itemView.findViewById<CheckBox>(R.id.facilityItemCb).setOnCheckedChangeListener(null)
        itemView.findViewById<CheckBox>(R.id.facilityItemCb).isChecked = facility.favoriteFlag

        itemView.findViewById<CheckBox>(R.id.facilityItemCb).setOnCheckedChangeListener(this)
    }

    override fun onCheckedChanged(buttonView: CompoundButton?, isChecked: Boolean) {
        // The new flag comes from inverting the stored copy, not from isChecked. The copy is kept,
        // so a second tap before the next rebind inverts it again.
        facility = facility.copy(favoriteFlag = !facility.favoriteFlag)

        listener?.onFacilityToggled(facility)
    }

    override fun unbindView() {
        super.unbindView()
        listener = null
    }

    interface OnFacilityToggledListener {
        fun onFacilityToggled(facility: FacilityInfo)
    }
}

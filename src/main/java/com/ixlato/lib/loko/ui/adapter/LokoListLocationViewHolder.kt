/*
 * Binds a LokoListLocation into the location row. Each bind fills the name, type, facility, phone,
 * address and distance texts and sets the row background. Clicks on the phone or address are
 * forwarded to subItemClickListener together with the bound item. The listener is assigned from
 * outside; while it is null, those clicks do nothing.
 */
package com.ixlato.lib.loko.ui.adapter

import android.view.View
import android.widget.TextView
import com.ixlato.lib.component.recycler.simple.DhSimpleRecyclerBaseViewHolder
import com.ixlato.lib.component.utils.getDrawableAttr
import com.ixlato.lib.loko.R

internal class LokoListLocationViewHolder(view: View) :
    DhSimpleRecyclerBaseViewHolder<LokoListLocation>(view),
    View.OnClickListener {

    /** Listener notified when the phone number or the address of the item is clicked.  */
    var subItemClickListener: LokoListAdapter.OnSubItemInLocationClicked? = null

    /**
     * Resolved once from the theme when the holder is created, then reused on every bind.
     */
    private val selectableBackground = context.getDrawableAttr(R.attr.selectableItemBackground)

    override fun onClick(view: View) {
        when (view.id) {
            // The item is fetched when the click happens rather than captured at bind time.
            R.id.lokoItemLocationTvPhone -> subItemClickListener?.onPhoneNumberClicked(view, getItem())
            R.id.lokoItemLocationTvAddress -> subItemClickListener?.onAddressClicked(view, getItem())
        }
    }

    override fun bindItem(item: LokoListLocation) {
        val tvPracticeName = itemView.findViewById<TextView>(R.id.lokoItemLocationTvPracticeName)
        tvPracticeName.text = item.practiceName

        val tvPracticeType = itemView.findViewById<TextView>(R.id.lokoItemLocationTvPracticeType)
        tvPracticeType.text = item.practiceType

        val tvFacilityName = itemView.findViewById<TextView>(R.id.lokoItemLocationTvFacilityName)
        tvFacilityName.text = item.facilityName

        val tvPhoneNumber = itemView.findViewById<TextView>(R.id.lokoItemLocationTvPhone)
        tvPhoneNumber.text = item.phone.formattedParenthesis

        val tvAddress = itemView.findViewById<TextView>(R.id.lokoItemLocationTvAddress)
        tvAddress.text = item.address.formattedNoName

        val tvDistance = itemView.findViewById<TextView>(R.id.lokoItemLocationTvDistance)
        tvDistance.visibility = if (item.distance != null) View.VISIBLE else View.GONE
        // The text is set even when the view is hidden. formattedDistance is empty for a null
        // distance, so the label is filled with an empty value.
        tvDistance.text = getString(R.string.dh_loko_list_distance_label, item.formattedDistance)

        itemView.findViewById<TextView>(R.id.lokoItemLocationTvPhone).setOnClickListener(this)
        itemView.findViewById<TextView>(R.id.lokoItemLocationTvAddress).setOnClickListener(this)

        // Set on every bind because holders are reused: a non-clickable item must clear a ripple
        // left behind by an earlier clickable one.
        itemView.background = if (item.clickableView) selectableBackground else null
    }
}

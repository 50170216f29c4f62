/*
 * Binds a CensusPatientItem into a swipeable census row and reports row taps and delete taps to a
 * CensusItemClickListener. The owner assigns peekAndPop, viewBinderHelper, clickListener and the
 * three permission flags before bindItem runs. bindItem reads them to decide whether the row can
 * be swiped to delete and whether its content responds to taps. onClick then passes along the item
 * stored by the latest bindItem.
 */
package com.ixlato.lib.chargecapture.ui.census.adapter

import android.view.View
import android.widget.FrameLayout
import android.widget.TextView

import com.chauthai.swipereveallayout.SwipeRevealLayout
import com.chauthai.swipereveallayout.ViewBinderHelper
import com.ixlato.lib.chargecapture.R
import com.ixlato.lib.chargecapture.ui.census.CcStatus
import com.ixlato.lib.component.recycler.simple.DhSimpleRecyclerBaseViewHolder
import com.ixlato.lib.component.utils.DhUtils
import com.ixlato.lib.peekandpop.PeekAndPop

class CensusViewHolder(
        itemView: View
) : DhSimpleRecyclerBaseViewHolder<CensusPatientItem>(itemView), View.OnClickListener {
    /**
     * Both callbacks take a nullable item because onClick passes censusItem, which stays null
     * until bindItem has run.
     */
    interface CensusItemClickListener {
        fun onCensusDeleteClicked(censusItem: CensusPatientItem?)
        fun onCensusClicked(viewClicked: View, censusItem: CensusPatientItem?)
    }

    var peekAndPop: PeekAndPop? = null
    var viewBinderHelper: ViewBinderHelper? = null
    private var slidingOpenOrIsOpen: Boolean = false

    var clickListener: CensusItemClickListener? = null
    private var censusItem: CensusPatientItem? = null
    var userCanViewInactivePatients: Boolean = false
    var userCanViewActivePatients: Boolean = false
    var userCanRemovePatients: Boolean = false


    /**
     * Dispatches on the id of the tapped view; any other id is ignored.
     */
    override fun onClick(v: View) {
        when (v.id) {
            R.id.swipeItemDeleteButton -> {
                // Closes the revealed delete button with animation before reporting, so the row is
                // not left open.
                itemView.findViewById<SwipeRevealLayout>(R.id.censusItemContainer).close(true)
                clickListener?.onCensusDeleteClicked(censusItem)
            }
            R.id.censusItemContentContainer -> {
                clickListener?.onCensusClicked(itemView, censusItem)
            }
        }
    }

    override fun bindItem(item: CensusPatientItem) {
        censusItem = item

        peekAndPop?.let {
            it.addLongHoldView(it.peekView.id, false)
            // Registers the content container for long-click peeking at this holder's current
            // adapter position.
            peekAndPop?.addLongClickView(itemView.findViewById<FrameLayout>(R.id.censusItemContentContainer), adapterPosition)
            peekAndPop?.setEnabled(!slidingOpenOrIsOpen)
        }

        // Keying by recyclerId lets the helper restore this item's open or closed state when
        // holders are reused.
        viewBinderHelper?.bind(itemView.findViewById<SwipeRevealLayout>(R.id.censusItemContainer), item.recyclerId)
        itemView.findViewById<TextView>(R.id.swipeItemDeleteButtonTv).text = getString(R.string.dh_cc_census_remove_patient)

        itemView.findViewById<TextView>(R.id.censusItemTvName).text = item.displayName
        itemView.findViewById<TextView>(R.id.censusItemTvRoom).text = item.room
        itemView.findViewById<TextView>(R.id.censusItemTvMrn).text = item.mrn
        itemView.findViewById<TextView>(R.id.censusItemTvDob).text = item.dobDisplay
        itemView.findViewById<TextView>(R.id.censusItemGa).apply {
            DhUtils.setViewVisibility(this, item.gaDisplay.isNotEmpty())
            text = getString(R.string.dh_cc_census_ga_prefix, item.gaDisplay)
        }
        itemView.findViewById<TextView>(R.id.censusItemTvDepartment).text = item.lastDepartmentName

        CcStatus.setupView(
                itemView.context,
                itemView.findViewById<View>(R.id.censusItemStatusEnd),
                itemView.findViewById<View>(R.id.censusItemStatusStart),
                item.status
        )

        // An inactive patient is never removable, even when userCanRemovePatients is true.
        val userCanDeleteItem = item.isActive && userCanRemovePatients

        // An inactive item is viewable only when userCanViewInactivePatients is true.
        val userCanViewContent = if (item.isActive) userCanViewActivePatients else userCanViewInactivePatients

        // The drag lock and the listener are reset on every bind because holders are reused.
        // Passing null clears a listener left by an earlier item.
        itemView.findViewById<SwipeRevealLayout>(R.id.censusItemContainer).setLockDrag(!userCanDeleteItem)
        itemView.findViewById<FrameLayout>(R.id.swipeItemDeleteButton).setOnClickListener(if (userCanDeleteItem) this else null)
        itemView.findViewById<FrameLayout>(R.id.censusItemContentContainer).apply {
            setOnClickListener(if (userCanViewContent) this@CensusViewHolder else null)
            // Clearing the listener does not make the view unclickable, so clickable and focusable
            // are set explicitly to match.
            isClickable = userCanViewContent
            isFocusable = userCanViewContent
        }

    }


}

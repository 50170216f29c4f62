/*
 * Binds a ProfileBillItem into a bill row that can be swiped to reveal a delete button. Binding
 * sets the icons, status colour and CPT text. It also enables or locks the swipe according to the
 * item, and keeps the item so that later clicks can report it. Either click closes the swipe
 * layout first and then tells the listener set by the adapter.
 */
package com.ixlato.lib.chargecapture.ui.profile.adapter

import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import com.chauthai.swipereveallayout.SwipeRevealLayout
import com.chauthai.swipereveallayout.ViewBinderHelper
import com.ixlato.lib.chargecapture.R
import com.ixlato.lib.chargecapture.ui.PatientBillItemViewHolder
import com.ixlato.lib.component.utils.DhUtils

class ProfileBillViewHolder constructor(itemView: View) : PatientBillItemViewHolder<ProfileBillItem>(itemView),
    View.OnClickListener {

  /**
   * Set by the adapter before binding; while null, swipe state is not tracked across recycled
   * rows.
   */
  var viewBinderHelper: ViewBinderHelper? = null
  private var bill: ProfileBillItem? = null
  var clickListener: BillDeleteListener? = null

  override fun bindItem(item: ProfileBillItem) {
    super.bindItem(item)
    // Keying the layout by billId makes a recycled view show the swipe state of the bill now
    // bound, not of the previous one.
    viewBinderHelper?.bind(itemView.findViewById(R.id.billContainer), item.billId)

    // Kept so onClick can pass the bound bill; before the first bind it is null and clicks do
    // nothing.
    bill = item

    DhUtils.setViewVisibility(itemView.findViewById<ImageView>(R.id.billLastFlagIcon), item.isLastBill)
    DhUtils.setViewVisibility(itemView.findViewById<ImageView>(R.id.billLockedIv), item.isLocked)
    // The Dx line is always removed from the layout in this row.
    DhUtils.setViewVisibility(itemView.findViewById<TextView>(R.id.billDxTv), false, View.GONE)

    itemView.findViewById<View>(R.id.billStatusEnd).setBackgroundColor(getColor(item.status.color))

    // Non-billable bills show a fixed label in place of their CPT text.
    itemView.findViewById<TextView>(R.id.billCptTv).setTextAndControlVisibility(
        if (item.isNonBillable)
          itemView.context.getString(R.string.dh_cc_profile_bills_non_billable)
        else item.cptDisplay
    )

    // Drag is locked when swipe-to-delete is off, so the delete button cannot be revealed.
    itemView.findViewById<SwipeRevealLayout>(R.id.billContainer)
        .setLockDrag(!item.enableSwipeToDelete)
    itemView.findViewById<FrameLayout>(R.id.swipeItemDeleteButton)
        .setOnClickListener(
            if (item.enableSwipeToDelete) {
              // Rebinding with swipe off clears the listener, so a recycled view keeps no delete
              // action.
              this
            } else {
              null
            }
        )
    itemView.findViewById<FrameLayout>(R.id.billContentContainer).setOnClickListener(this)
  }

  override fun onClick(v: View) {
    when (v.id) {
      R.id.swipeItemDeleteButton -> {
        itemView.findViewById<SwipeRevealLayout>(R.id.billContainer).close(true)
        bill?.run { clickListener?.onBillDeleteClicked(this) }
      }
      R.id.billContentContainer -> {
        itemView.findViewById<SwipeRevealLayout>(R.id.billContainer).close(true)
        bill?.run { clickListener?.onBillClicked(itemView, this) }
      }
    }
  }

  /**
   * Row clicks get the row view as well, while a delete gets only the bill.
   */
  interface BillDeleteListener {
    fun onBillClicked(viewClicked: View, bill: ProfileBillItem)
    fun onBillDeleteClicked(bill: ProfileBillItem)
  }

}

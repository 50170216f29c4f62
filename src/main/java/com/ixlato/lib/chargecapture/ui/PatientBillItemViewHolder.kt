/*
 * Binds a PatientBillItem into the bill row views. It shows the content container, fills the text
 * fields and locks dragging on the row container.
 */
package com.ixlato.lib.chargecapture.ui

import android.view.View
import android.widget.TextView
import com.ixlato.lib.component.recycler.simple.DhSimpleRecyclerBaseViewHolder
import com.ixlato.lib.component.utils.DhUtils
import kotlinx.android.synthetic.main.dh_cc_profile_bill_item_view.view.*

open class PatientBillItemViewHolder<T : PatientBillItem>(itemView: View)
    : DhSimpleRecyclerBaseViewHolder<T>(itemView) {

    // The text is assigned first, so the visibility test reads the new value. The test passes
    // View.INVISIBLE to DhUtils.
    protected fun TextView.setTextAndControlVisibility(viewText: String) {
        text = viewText
        DhUtils.setViewVisibility(this, text.isNotEmpty(), View.INVISIBLE)
    }

    override fun bindItem(item: T) {
        DhUtils.setViewVisibility(itemView.billContentContainer, true)
        itemView.billCreatedTv.text = item.billDateTextToShow
        itemView.billUserTv.text = item.user
        // Only the Dx and CPT views change visibility with empty text; the date, user and
        // department views are set as given.
        itemView.billDxTv.setTextAndControlVisibility(item.dxDisplay)
        itemView.billCptTv.setTextAndControlVisibility(item.cptDisplay)
        itemView.billCptDepartmentTv.text = item.departmentName
        itemView.billContainer.setLockDrag(true)
    }
}

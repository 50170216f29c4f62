/*
 * Connects the two buttons in the CPT button row to the form listener and styles the diagnosis
 * button according to the item's flag.
 */
package com.ixlato.lib.chargecapture.ui.summary.form.recycler

import android.view.View
import com.ixlato.lib.component.utils.toPrimaryOutlined
import com.ixlato.lib.component.utils.toRedOutlinedRedText
import kotlinx.android.synthetic.main.dh_cc_form_cpt_item_buttons.view.*

class SummaryFormCptButtonsViewHolder(view: View)
    : SummaryBaseFormViewHolder<SummaryFormCptButtonsItem>(view),
        View.OnClickListener {

    override fun onClick(v: View) {
        // Picks the callback by comparing the clicked view with each button. If the listener is
        // null, the click is dropped.
        if (v == itemView.formCptAdditionalBtn) listener?.onClickCptAdd(v)
        else if (v == itemView.formCptDiagnosisBtn) listener?.onClickDiagnosisAdd(v)
    }

    override fun bindItem(item: SummaryFormCptButtonsItem) {
        itemView.formCptAdditionalBtn.setOnClickListener(this)
        itemView.formCptDiagnosisBtn.setOnClickListener(this)

        // A bill with no diagnosis gets a red diagnosis button, and any other bill gets the
        // primary style. Both branches set a style, so a recycled holder never keeps the previous
        // item's look.
        if (item.billHasNoDx) {
            itemView.formCptDiagnosisBtn.toRedOutlinedRedText()
        } else {
            itemView.formCptDiagnosisBtn.toPrimaryOutlined()
        }
    }
}

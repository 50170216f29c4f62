package com.ixlato.lib.chargecapture.ui.summary.form.recycler

import android.view.View

import com.ixlato.lib.chargecapture.ui.summary.cpt.CcCptCode

/**
 * Holds the CPT code for a copy-rankings row and reports a click anywhere on the row to the
 * inherited listener, if one is set.
 */
internal class SummaryFormCptCopyRankingViewHolder(v: View) :
    SummaryBaseFormViewHolder<SummaryFormCptCopyRankingItem>(v), View.OnClickListener {

    private lateinit var cpt: CcCptCode

    override fun onClick(v: View?) {
        listener?.onCopyDiagnosesRankingsChecked(cpt)
    }

    override fun bindItem(item: SummaryFormCptCopyRankingItem) {
        // The listener is attached on each bind, so the whole row is clickable only after the
        // first bind.
        itemView.setOnClickListener(this)
        this.cpt = item.cpt
    }
}

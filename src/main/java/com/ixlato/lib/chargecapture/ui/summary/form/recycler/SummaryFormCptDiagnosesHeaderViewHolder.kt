package com.ixlato.lib.chargecapture.ui.summary.form.recycler

import android.view.View

/**
 * A holder for the diagnoses header, whose layout needs no binding.
 */
internal class SummaryFormCptDiagnosesHeaderViewHolder(v: View) :
    SummaryBaseFormViewHolder<SummaryFormCptDiagnosesHeader>(v) {

    /**
     * Binding is a no-op because the header item holds no data.
     */
    override fun bindItem(item: SummaryFormCptDiagnosesHeader) = Unit
}

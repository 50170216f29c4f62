/*
 * Describes one diagnosis row under a procedure code in the summary form list, with its rank
 * choices, current rank and lock flag, which SummaryFormCptDiagnosisViewHolder reads when binding.
 * The recycler id uses the diagnosis bill id, and the row layout serves as the view type.
 */
package com.ixlato.lib.chargecapture.ui.summary.form.recycler

import android.os.Parcelable
import android.view.LayoutInflater
import android.view.ViewGroup

import com.ixlato.lib.chargecapture.R
import com.ixlato.lib.chargecapture.ui.summary.CcSummaryContract
import com.ixlato.lib.chargecapture.ui.summary.cpt.CcCptCode
import com.ixlato.lib.chargecapture.ui.summary.diagnosis.CcDiagnosis
import kotlinx.android.parcel.Parcelize

@Parcelize
data class SummaryFormCptDiagnosesItem(
    val cpt: CcCptCode,
    val diagnosis: CcDiagnosis,
    val ranks: List<Pair<String, Int>>,
    val maxDiagnosisRank: Int,
    var dxRank: Int,
    val state: CcSummaryContract.State,
    val lockDxSelections: Boolean
) : SummaryItem, Parcelable {
    override fun getRecyclerId(): String =
         "cpt_dx_item_${diagnosis.billId}"
    override fun getViewType(): Int =
         R.layout.dh_cc_form_cpt_item_diagnosis

    override fun createViewHolder(
        inflater: LayoutInflater,
        parent: ViewGroup,
        attachToRoot: Boolean
    ): SummaryFormCptDiagnosisViewHolder =
        SummaryFormCptDiagnosisViewHolder(inflater.inflate(viewType, parent, false))
}

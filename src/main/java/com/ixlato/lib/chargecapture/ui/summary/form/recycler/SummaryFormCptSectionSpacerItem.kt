/*
 * Describes a spacer row placed between procedure-code sections in the summary form list. Its
 * recycler id is built from cptId, so each code gets one stable spacer id, and its layout serves
 * as the view type that selects SummaryFormCptSectionSpacerViewHolder.
 */
package com.ixlato.lib.chargecapture.ui.summary.form.recycler

import android.os.Parcelable
import android.view.LayoutInflater
import android.view.ViewGroup

import com.ixlato.lib.chargecapture.R
import kotlinx.android.parcel.Parcelize

@Parcelize
data class SummaryFormCptSectionSpacerItem(val cptId: String) : SummaryItem, Parcelable {
    override fun getRecyclerId(): String =
         "section_spacer_$cptId"
    override fun getViewType(): Int =
         R.layout.dh_cc_form_cpt_item_section_spacer

    override fun createViewHolder(
        inflater: LayoutInflater,
        parent: ViewGroup,
        attachToRoot: Boolean
    ): SummaryFormCptSectionSpacerViewHolder =
        SummaryFormCptSectionSpacerViewHolder(inflater.inflate(viewType, parent, attachToRoot))
}

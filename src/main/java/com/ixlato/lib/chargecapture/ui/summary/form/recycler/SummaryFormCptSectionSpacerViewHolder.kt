/*
 * Holds a spacer row's view; binding does nothing because the row shows no item data.
 */
package com.ixlato.lib.chargecapture.ui.summary.form.recycler

import android.view.View

class SummaryFormCptSectionSpacerViewHolder(v: View) :
    SummaryBaseFormViewHolder<SummaryFormCptSectionSpacerItem>(v) {

    override fun bindItem(item: SummaryFormCptSectionSpacerItem) = Unit

}

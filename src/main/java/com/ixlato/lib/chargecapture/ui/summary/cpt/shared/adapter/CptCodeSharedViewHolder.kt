/*
 * Draws one CPT row and highlights it when the single-select listener's selected id equals the
 * item's recycler id. The row background, the code text and the description text all switch
 * together between normal and inverse colors.
 */
package com.ixlato.lib.chargecapture.ui.summary.cpt.shared.adapter

import android.view.View

import androidx.core.content.ContextCompat

import com.ixlato.lib.chargecapture.R
import com.ixlato.lib.component.recycler.simple.single.DhSimpleRecyclerSingleSelectBaseViewHolder

import kotlinx.android.synthetic.main.dh_cc_cpt_code_item.view.*

class CptCodeSharedViewHolder(view: View) : DhSimpleRecyclerSingleSelectBaseViewHolder<CptCodeSharedItem>(view) {

  override fun bindItem(item: CptCodeSharedItem) {
    // With no listener, selectedId is null and never equals the non-null recycler id, so the row
    // draws unselected.
    val selected = singleSelectListener?.selectedId == item.recyclerId

    itemView.setBackgroundColor(
        ContextCompat.getColor(context,
            if (selected) R.color.dh_color_primary_accent else android.R.color.transparent))

    itemView.cptCodeTvCode.apply {
      text = item.cptItem.code
      setTextColor(ContextCompat.getColor(context,
          if (selected) R.color.dh_text_color_primary_inverse_secondary else R.color.dh_text_color_primary_secondary))
    }

    itemView.cptCodeTvDesc.apply {
      text = item.cptItem.description
      setTextColor(ContextCompat.getColor(context,
          if (selected) R.color.dh_text_color_primary_inverse else R.color.dh_text_color_primary))
    }

  }

}

/*
 * Binds a header's label, result count and top padding to two text views.
 */
package com.ixlato.lib.loko.ui.adapter

import android.view.View

import com.ixlato.lib.component.recycler.simple.DhSimpleRecyclerBaseViewHolder
import com.ixlato.lib.loko.R
import kotlinx.android.synthetic.main.dh_loko_list_item_header.*

internal class LokoListHeaderViewHolder(view: View) : DhSimpleRecyclerBaseViewHolder<LokoListHeader>(view) {

    // Resolved once per holder and reused on each bind.
    private val topPadding = getDimensionPixelOffset(R.dimen.dh_padding_default)

    override fun bindItem(item: LokoListHeader) {
        lokoItemHeaderTv.text = item.getDisplayText(context)
        // A missing count becomes 0, which hides the result view; a count of 3 shows it with the
        // formatted text.
        val resultCount = item.resultCount ?: 0
        lokoItemHeaderResultTv.text = getString(R.string.dh_loko_list_results_number, resultCount)
        lokoItemHeaderResultTv.visibility = if (resultCount > 0) View.VISIBLE else View.GONE
        // Padding is set on every bind, in both cases, so a recycled holder does not keep the
        // previous item's spacing.
        lokoItemHeaderTv.setPadding(0, if (item.paddingTop) topPadding else 0 , 0, 0)
        lokoItemHeaderResultTv.setPadding(0, if (item.paddingTop) topPadding else 0 , 0, 0)
    }

}

/*
 * Holds the description header row; binding sets nothing because its layout shows fixed content.
 */
package com.ixlato.lib.chargecapture.ui.patient.match.adapter

import android.view.View
import com.ixlato.lib.component.recycler.simple.DhSimpleRecyclerBaseViewHolder

class CcMatchedDescriptionViewHolder(view: View) :
    DhSimpleRecyclerBaseViewHolder<CcMatchedDescriptionItem>(view)
{

    override fun bindItem(item: CcMatchedDescriptionItem) {
        // Nothing, static
    }
}

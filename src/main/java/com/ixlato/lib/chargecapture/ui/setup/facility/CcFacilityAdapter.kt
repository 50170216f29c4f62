/*
 * Binds facility rows through the shared simple adapter. Each time a row's listeners are bound, a
 * CcFacilityViewHolder row receives the toggle listener given at construction, so its checkbox
 * changes reach whoever created the adapter.
 */
package com.ixlato.lib.chargecapture.ui.setup.facility

import android.content.Context

import com.ixlato.lib.chargecapture.api.responses.FacilityInfo
import com.ixlato.lib.component.recycler.simple.DhSimpleRecyclerAdapter
import com.ixlato.lib.component.recycler.simple.DhSimpleRecyclerBaseViewHolder

class CcFacilityAdapter(
    context: Context,
    private val onToggleListener: CcFacilityViewHolder.OnFacilityToggledListener)
    : DhSimpleRecyclerAdapter<FacilityInfo>(context) {

    override fun onBindViewHolderListeners(item: FacilityInfo, holder: DhSimpleRecyclerBaseViewHolder<*>) {
        super.onBindViewHolderListeners(item, holder)
        if (holder is CcFacilityViewHolder) {
            holder.listener = onToggleListener
        }
    }
}

/*
 * Shows provider rows in a simple recycler and sends their clicks to one listener. Each time a row
 * is bound, the adapter hands that listener to the row's view holder.
 */
package com.ixlato.lib.chargecapture.ui.setup.provider.list

import android.content.Context

import com.ixlato.lib.component.recycler.simple.DhSimpleRecyclerAdapter
import com.ixlato.lib.component.recycler.simple.DhSimpleRecyclerBaseViewHolder

class CcProviderAdapter(context: Context, private val clickListener: ProviderClickListener) : DhSimpleRecyclerAdapter<CcProvider>(context) {

    override fun onBindViewHolderListeners(item: CcProvider, holder: DhSimpleRecyclerBaseViewHolder<*>) {
        super.onBindViewHolderListeners(item, holder)
        // Only provider view holders take the listener; other holder types are left as they are.
        if (holder is CcProviderViewHolder) {
            holder.listener = clickListener
        }
    }

    /**
     * Reports taps on a provider's name and toggles of its favorite checkbox, passing the row's
     * item.
     */
    interface ProviderClickListener {
        fun onProviderClick(provider: CcProviderListItem)
        fun onProviderFavoriteClick(provider: CcProviderListItem)
    }

}

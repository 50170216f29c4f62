/*
 * Binds one provider row's name text and favorite checkbox. It reports name taps and checkbox
 * toggles to the listener the adapter sets. The row's item is kept from bindItem so the callbacks
 * can pass it on.
 */
package com.ixlato.lib.chargecapture.ui.setup.provider.list

import android.view.View
import android.widget.CheckBox
import android.widget.CompoundButton
import android.widget.TextView

import com.ixlato.lib.chargecapture.R
import com.ixlato.lib.component.recycler.simple.DhSimpleRecyclerBaseViewHolder

class CcProviderViewHolder(itemView: View) : DhSimpleRecyclerBaseViewHolder<CcProviderListItem>(itemView), CompoundButton.OnCheckedChangeListener, View.OnClickListener {

    var listener: CcProviderAdapter.ProviderClickListener? = null
    /**
     * Set in bindItem; a callback that fires before the first bind would throw.
     */
    private lateinit var provider: CcProviderListItem

    /**
     * Passes only the bound item, not isChecked; updating isFavorite is up to the listener.
     */
    override fun onCheckedChanged(buttonView: CompoundButton?, isChecked: Boolean) {
        listener?.onProviderFavoriteClick(provider)
    }

    override fun onClick(v: View) {
        // Only taps on the name view are reported.
        when (v.id) {
            R.id.providerItemName -> listener?.onProviderClick(provider)
        }
    }

    override fun bindItem(item: CcProviderListItem) {
        provider = item
        // Detach the listener so restoring the checked state does not report a favorite click
        itemView.findViewById<CheckBox>(R.id.providerItemCb).setOnCheckedChangeListener(null)

        val tv = itemView.findViewById<TextView>(R.id.providerItemName)
        tv.text = item.providerName
        tv.setOnClickListener(this)

        val cb = itemView.findViewById<CheckBox>(R.id.providerItemCb)
        cb.isChecked = item.isFavorite
        // The listener is attached again only after the checked state is set, so only later user
        // toggles reach it.
        cb.setOnCheckedChangeListener(this)

    }
}

/*
 * Adapter for the location list that also handles its own call and navigate actions. While
 * binding, it attaches itself to each main detail holder, so call and navigate taps come back
 * here. It turns those taps into intents and launches them from the hosting activity.
 */
package com.ixlato.lib.locations2.ui.adapter

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.view.View

import com.ixlato.lib.component.recycler.simple.DhSimpleRecyclerAdapter
import com.ixlato.lib.component.recycler.simple.DhSimpleRecyclerBaseViewHolder
import com.ixlato.lib.component.ui.ActivityUtils
import com.ixlato.lib.component.utils.DhUtils
import com.ixlato.lib.locations2.ui.main.adapter.MainDetailViewHolder

class DhLocationsAdapter(context: Context)
    : DhSimpleRecyclerAdapter<DhLocations2Item>(context), DhLocationsAdapterActionsListener {

    override fun onItemClickCall(view: View, item: DhLocations2Item, phoneNumber: String) {
        // Launches only when the call intent builder returns non-null. The adapter's context must
        // be an Activity, or the cast throws.
        DhUtils.actionCall(phoneNumber, DhUtils.stripPhoneNumberFormatting(phoneNumber), "")?.run {
            ActivityUtils.startActivity(context as Activity, view, this)
        }
    }

    override fun onItemClickNavigate(view: View, item: DhLocations2Item, address: String) {
        // A geo URI at 0,0 with a q parameter asks a map app to search for the address text;
        // Uri.encode escapes the text, so a space becomes %20.
        val intent = Intent(Intent.ACTION_VIEW).setData(Uri.parse("geo:0,0?q=${Uri.encode(address)}"))
        // Nothing happens when no installed app can handle the intent.
        if (DhUtils.isIntentAvailable(context, intent)) {
            ActivityUtils.startActivity(context as Activity, view, intent)
        }
    }

    override fun onBindViewHolderListeners(item: DhLocations2Item,
                                           holder: DhSimpleRecyclerBaseViewHolder<*>) {
        super.onBindViewHolderListeners(item, holder)
        // Only this holder type gets the adapter as its listener; other holder types get only what
        // the base binding sets.
        if (holder is MainDetailViewHolder) {
            holder.listener = this
        }
    }
}

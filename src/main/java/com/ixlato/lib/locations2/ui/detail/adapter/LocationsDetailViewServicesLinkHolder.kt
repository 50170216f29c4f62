/*
 * Holder for the services-link row; binding sets nothing, so the row shows only what its layout
 * defines.
 */
package com.ixlato.lib.locations2.ui.detail.adapter

import android.view.View
import com.ixlato.lib.component.recycler.simple.DhSimpleRecyclerBaseViewHolder

class LocationsDetailViewServicesLinkHolder(view: View) : DhSimpleRecyclerBaseViewHolder<LocationsDetailViewServicesLink>(view) {

    override fun bindItem(item: LocationsDetailViewServicesLink) {
    }


}

/*
 * Callbacks a detail row uses to ask for a phone call or map navigation.
 */
package com.ixlato.lib.locations2.ui.adapter

import android.view.View

interface DhLocationsAdapterActionsListener {
    fun onItemClickCall(view: View, item: DhLocations2Item, phoneNumber: String)
    fun onItemClickNavigate(view: View, item: DhLocations2Item, address: String)
}

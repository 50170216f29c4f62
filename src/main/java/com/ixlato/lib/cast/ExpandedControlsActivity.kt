/*
 * Expanded player screen opened from the Cast notification. It adds a Cast route button to its
 * options menu.
 */
package com.ixlato.lib.cast

import android.view.Menu
import com.google.android.gms.cast.framework.CastButtonFactory
import com.google.android.gms.cast.framework.CastContext
import com.google.android.gms.cast.framework.media.widget.ExpandedControllerActivity

class ExpandedControlsActivity : ExpandedControllerActivity() {
    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        super.onCreateOptionsMenu(menu)
        menuInflater.inflate(R.menu.dh_cast_expandedmenu, menu)
        // The shared CastContext is fetched before the route button is set up, but the returned
        // instance is not kept.
        CastContext.getSharedInstance(this)
        CastButtonFactory.setUpMediaRouteButton(this, menu, R.id.media_route_menu_item)
        return true
    }
}

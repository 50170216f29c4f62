/*
 * Defines a DhTracker.Screen bound to DhMediaLibEntryFragment's class, whose getDuetName reports
 * the name media_item_viewed.
 */
package com.ixlato.lib.medialibrary.analytics

import com.ixlato.lib.analytics.tracker.DhTracker
import com.ixlato.lib.medialibrary.views.entry.DhMediaLibEntryFragment

class MediaItemViewed : DhTracker.Screen<DhMediaLibEntryFragment>(DhMediaLibEntryFragment::class.java) {

    override fun getDuetName(): String {
        return "media_item_viewed"
    }
}

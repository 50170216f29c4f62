/*
 * Defines a DhTracker.Screen bound to DhMediaLibGridFragment's class, whose getDuetName reports
 * the name media_library_viewed.
 */
package com.ixlato.lib.medialibrary.analytics

import com.ixlato.lib.analytics.tracker.DhTracker
import com.ixlato.lib.medialibrary.views.grid.DhMediaLibGridFragment

class MediaLibraryViewed : DhTracker.Screen<DhMediaLibGridFragment>(DhMediaLibGridFragment::class.java) {

    override fun getDuetName(): String {
        return "media_library_viewed"
    }
}

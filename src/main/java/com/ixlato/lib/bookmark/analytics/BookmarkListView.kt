/*
 * Describes the screen event for the bookmarks fragment, named for both Firebase and Duet by
 * getDuetName.
 */
package com.ixlato.lib.bookmark.analytics

import com.ixlato.lib.analytics.tracker.DhTracker
import com.ixlato.lib.bookmark.ui.bookmarks.DhBookmarksFragment

/** Event that represent the view of bookmark screen */
class BookmarkListView :DhTracker.Screen<DhBookmarksFragment>(DhBookmarksFragment::class.java) {
    override fun getFirebaseName(): String {
        return duetName
    }

    /**
     * No JSON payload is built for this screen.
     */
    override fun getDuetData(): String?{
        return null
    }

    override fun getDuetName(): String{
        return "bookmark_list_viewed"
    }
}

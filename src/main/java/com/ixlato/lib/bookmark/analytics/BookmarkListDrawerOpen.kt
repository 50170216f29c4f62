package com.ixlato.lib.bookmark.analytics

import com.ixlato.lib.analytics.tracker.DhTracker

/** Event when the bookmark list drawer is opened */
class BookmarkListDrawerOpen : DhTracker.Event() {
    override fun getFirebaseName(): String {
        return duetName
    }

    override fun getDuetName(): String {
        return "bookmark_list_drawer_opened"
    }
}

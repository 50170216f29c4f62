/*
 * Checks and changes the bookmark for one item, identified by id and type, through the bookmark
 * API client, sending an analytics event before each toggle.
 */
package com.ixlato.lib.bookmark.ui.bookmarking

import com.ixlato.lib.analytics.tracker.DhTrackerSingleton
import com.ixlato.lib.api2.model.DhSuccessApi2Response
import com.ixlato.lib.bookmark.analytics.BookmarkItemBookmarked
import com.ixlato.lib.bookmark.analytics.BookmarkItemUnbookmarked
import com.ixlato.lib.bookmark.api.DhBookmarkApiClient
import com.ixlato.lib.component.utils.DhUtils
import io.reactivex.Observable

class DhBookmarkingInteractor(private val id: String, private val type: String) : DhBookmarkingContract.Interactor {
    private val client = DhBookmarkApiClient()

    /**
     * Fetches the whole list and reports true if any entry matches both id and type; a null list
     * counts as empty and yields false.
     */
    override fun getBookmarkStatus() = client.getBookmarks()
            .map { response -> response.bookmarks.orEmpty().any { DhUtils.equals(it.id, id) && DhUtils.equals(it.type, type) } }

    override fun toggleBookmark(bookmarked: Boolean): Observable<DhSuccessApi2Response> {
        // The event names the action taken, so a currently bookmarked item sends the unbookmarked
        // event; it is sent before the request runs, even if that request later fails.
        when {
            bookmarked -> DhTrackerSingleton.sendEvent(BookmarkItemUnbookmarked(type, id))
            else -> DhTrackerSingleton.sendEvent(BookmarkItemBookmarked(type, id))
        }
        return client.sendBookmark(type, id, bookmarked)
    }
}

/*
 * Fetches bookmarks through the API client and drops unusable entries before handing the list on.
 * Deletion sends the change and then reuses that fetch, so callers receive the refreshed, filtered
 * list.
 */
package com.ixlato.lib.bookmark.ui.bookmarks

import com.ixlato.lib.bookmark.api.DhBookmarkApiClient
import com.ixlato.lib.bookmark.models.DhBookmark
import com.ixlato.lib.component.utils.DhUtils

import io.reactivex.Observable

class DhBookmarksInteractor : DhBookmarksContract.Interactor {

    private val client = DhBookmarkApiClient()

    override fun getBookmarks(): Observable<List<DhBookmark>> {
        return client.getBookmarks().map { bookmarksApiResponse ->
            val bookmarks = bookmarksApiResponse.bookmarks?.toMutableList()
            // walk backwards so removals don't shift the indices still to visit
            for (i in bookmarks!!.indices.reversed()) {
                val item = bookmarks[i]
                // Since && binds tighter than ||, this removes a non-header with an empty id, or
                // any item, header included, with an empty name.
                if (!item.isHeader && DhUtils.isEmpty(item.id) || DhUtils.isEmpty(item.name)) {
                    bookmarks.removeAt(i)
                }
            }
            bookmarks
        }
    }

    override fun deleteBookmark(id: String?, type: String?): Observable<List<DhBookmark>> {
        // The client takes type before id here; each emission of the send call starts a new fetch
        // through flatMap.
        return client.sendBookmark(type, id, true).flatMap {
            getBookmarks()
        }
    }

}

/*
 * Wraps the Retrofit bookmark service behind Observables: fetching returns the full bookmark list,
 * and sending either deletes or creates one item's bookmark depending on its current state.
 */
package com.ixlato.lib.bookmark.api

import com.ixlato.lib.api2.DhApi2JsonType
import com.ixlato.lib.api2.model.DhSuccessApi2Response
import com.ixlato.lib.api2.moshi.toJsonResponseBody
import com.ixlato.lib.api2.rx.DhBaseApiClient2Rx2
import com.ixlato.lib.bookmark.api.response.BookmarksApiResponse
import io.reactivex.Observable

class DhBookmarkApiClient : DhBaseApiClient2Rx2(DhApi2JsonType.MOSH) {
    fun getBookmarks(): Observable<BookmarksApiResponse> = getService(DhBookmarkApiService::class.java).getBookmarks()

    fun sendBookmark(type: String?, id: String?, bookmarked: Boolean): Observable<DhSuccessApi2Response> = getService(DhBookmarkApiService::class.java).run {
        // bookmarked is the state before the toggle, so true removes the bookmark and false
        // creates it; creation posts a body built from an empty string.
        when (bookmarked) {
            true -> deleteBookmark(type, id)
            false -> createBookmark(type, id, "".toJsonResponseBody())
        }
    }
}

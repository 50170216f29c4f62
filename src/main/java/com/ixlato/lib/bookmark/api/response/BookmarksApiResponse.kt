/*
 * Holds the bookmark list parsed from the response's "bookmarks" key, null when not set.
 */
package com.ixlato.lib.bookmark.api.response

import com.ixlato.lib.api2.model.DhBaseApi2Response
import com.ixlato.lib.bookmark.models.DhBookmarkImpl
import com.squareup.moshi.Json

data class BookmarksApiResponse(@Json(name = "bookmarks") val bookmarks: List<DhBookmarkImpl>? = null) : DhBaseApi2Response()

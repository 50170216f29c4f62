package com.ixlato.lib.analytics.tracker

import android.net.Uri
import android.webkit.URLUtil

/**
 * Tags outgoing links; set on DhTrackerSingleton with setLinkTracker. A null result leaves the url
 * unchanged.
 */
interface DhLinkTracker {
    fun applyTrackingOnUrl(url: String): String?
}

/**
 * Append a query parameter to a url string
 * @param queryParameters parameter to append
 * @return The URL string for this query string
 */
fun String.appendQueryParamsToUrl(queryParameters: Map<String, String>): String {
    // Fails fast with IllegalArgumentException instead of building a garbled URL.
    if (!URLUtil.isValidUrl(this)) {
        throw IllegalArgumentException("$this is not a URL")
    }

    val uriBuilder = Uri.parse(this).buildUpon()
    for ((key, value) in queryParameters) {
        uriBuilder.safeAppendQueryParameter(key, value)
    }

    return uriBuilder.build().toString()
}

fun Uri.Builder.safeAppendQueryParameter(key: String, value: String): Uri.Builder {
    val uri = build()
    if (uri.queryParameterNames.contains(key)) {
        return this
    }
    return appendQueryParameter(key, value)
}

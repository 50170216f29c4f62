/*
 * Builds the directory search event. The JSON payload holds type and query, while the bundle
 * repeats only the query.
 */
package com.ixlato.physician.directory.analytics.directory

import android.os.Bundle
import com.ixlato.lib.analytics.tracker.DhTracker
import com.ixlato.lib.api2.moshi.toJson

class DirectoryAnalyticSearch(val type: String, val query: String) :
    DhTracker.Event() {
    override fun getDuetName(): String = "directory_search"

    override fun getDuetData(): String? {
        return mapOf(
            "type" to type,
            "query" to query
        ).toJson()
    }

    override fun getFirebaseData(): Bundle {
        return Bundle().apply {
            // The query is passed as given, so an empty search sends an empty string.
            putString("query", query)
        }
    }
}

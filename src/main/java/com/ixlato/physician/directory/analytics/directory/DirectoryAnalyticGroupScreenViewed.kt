/*
 * Builds the event for viewing a directory group. It pairs the caller-supplied type string with
 * the group's id in a JSON payload under a fixed name.
 */
package com.ixlato.physician.directory.analytics.directory

import com.ixlato.lib.analytics.tracker.DhTracker
import com.ixlato.lib.api2.moshi.toJson
import com.ixlato.physician.directory.models.IDirectoryItem

class DirectoryAnalyticGroupScreenViewed(
    val group: IDirectoryItem, val type: String
) : DhTracker.Event() {
    override fun getDuetName(): String {
        return "directory_group_viewed"
    }

    override fun getDuetData(): String? {
        return mapOf(
            "type" to type, "id" to group.id
        ).toJson()
    }
}

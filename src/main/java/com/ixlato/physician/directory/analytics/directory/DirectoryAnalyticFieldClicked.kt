/*
 * Builds a fixed-name click event for a directory field, with a JSON payload of item type, id and
 * field type.
 */
package com.ixlato.physician.directory.analytics.directory

import com.ixlato.lib.analytics.tracker.DhTracker
import com.ixlato.lib.api2.moshi.toJson
import com.ixlato.physician.directory.models.fields.IDirectoryField
import com.ixlato.physician.directory.ui.itemdetail.DirDetailType

class DirectoryAnalyticFieldClicked(
    val fieldItem: IDirectoryField,
    val detailType: DirDetailType
) : DhTracker.Event() {
    override fun getDuetName(): String = "directory_field_clicked"

    override fun getDuetData(): String? {
        // Phonebook detail types get an empty string rather than null, so a non-null payload is
        // always returned.
        return if (detailType is DirDetailType.DirectoryItemType) mapOf(
            "type" to detailType.type,
            "id" to detailType.id,
            "field_type" to fieldItem.type
        ).toJson()
        else ""
    }
}

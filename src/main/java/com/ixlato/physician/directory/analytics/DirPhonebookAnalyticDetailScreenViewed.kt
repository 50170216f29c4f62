/*
 * Builds the screen-view event for the item detail screen, tied to PcDirFragmentItemDetail through
 * the DhTracker.Screen constructor. Both overrides branch on the same item, so the name and the
 * data always describe the same kind of entry.
 */
package com.ixlato.physician.directory.analytics

import com.ixlato.lib.analytics.tracker.DhTracker
import com.ixlato.lib.api2.moshi.toJson
import com.ixlato.physician.directory.ui.itemdetail.DirDetailType
import com.ixlato.physician.directory.ui.itemdetail.PcDirFragmentItemDetail

class DirPhonebookAnalyticDetailScreenViewed(
    val item: DirDetailType
) : DhTracker.Screen<PcDirFragmentItemDetail>(PcDirFragmentItemDetail::class.java) {
    override fun getDuetName(): String {
        // An editable phonebook entry gives phonebook_manual_detail_viewed, and a non-editable one
        // gives phonebook_directory_detail_viewed.
        return when (item) {
            is DirDetailType.DirectoryItemType -> "directory_viewed"
            is DirDetailType.PhonebookItemType -> if (item.editable) "phonebook_manual_detail_viewed" else "phonebook_directory_detail_viewed"
        }
    }

    override fun getDuetData(): String? {
        // Directory items send a JSON object of type and id, while phonebook entries send only the
        // bare id.
        return when (item) {
            is DirDetailType.DirectoryItemType -> mapOf(
                "type" to item.type,
                "id" to item.id
            ).toJson()
            is DirDetailType.PhonebookItemType -> item.id
        }
    }
}

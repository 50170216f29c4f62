/*
 * Analytics event named phonebook_manual_edit whose data is the id of the PhonebookItemType
 * carried as its detail type.
 */
package com.ixlato.physician.directory.analytics.manualEntry

import com.ixlato.lib.analytics.tracker.DhTracker
import com.ixlato.physician.directory.ui.itemdetail.DirDetailType

class PhonebookAnalyticManualEdit(val type: DirDetailType) : DhTracker.Event() {
    override fun getDuetName(): String = "phonebook_manual_edit"

    override fun getDuetData(): String = (type as DirDetailType.PhonebookItemType).id
}

/*
 * Builds the event for tapping an entry in the phonebook list. The event is named by whether the
 * entry is editable and carries the entry's id plus its name and number.
 */
package com.ixlato.physician.directory.analytics

import android.os.Bundle
import com.ixlato.lib.analytics.tracker.DhTracker
import com.ixlato.physician.directory.ui.phonebook.phonebookItems.DirPhonebookListItem

class PhonebookAnalyticItemClick(val item: DirPhonebookListItem) : DhTracker.Event() {
    override fun getDuetName(): String {
        return if (item.editable) "phonebook_manual_entry_click" else "phonebook_directory_entry_click"
    }

    override fun getDuetData(): String {
        return item.id
    }

    override fun getFirebaseData(): Bundle {
        return Bundle().apply {
            putString("name", item.name)
            // The unformatted number is sent, not the number as displayed.
            putString("number", item.unFormattedNumber)
        }
    }

}

/*
 * Builds the event for tapping the main number in the phonebook list. The name is fixed, the
 * payload is the entry's id, and the bundle holds only the unformatted number, with no name.
 */
package com.ixlato.physician.directory.analytics

import android.os.Bundle
import com.ixlato.lib.analytics.tracker.DhTracker
import com.ixlato.physician.directory.ui.phonebook.phonebookItems.DirPhonebookListItem

class PhonebookAnalyticMainListNumber(val item: DirPhonebookListItem) : DhTracker.Event() {
    override fun getDuetName(): String {
        return "phonebook_main_number_click"
    }

    override fun getDuetData(): String {
        return item.id
    }

    override fun getFirebaseData(): Bundle {
        return Bundle().apply {
            putString("number", item.unFormattedNumber)
        }
    }

}

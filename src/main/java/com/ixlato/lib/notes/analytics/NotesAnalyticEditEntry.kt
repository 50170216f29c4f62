/*
 * Save-click event sending the id. A null or blank id is reported as saving a new entry, otherwise
 * as an edit.
 */
package com.ixlato.lib.notes.analytics

import com.ixlato.lib.analytics.tracker.DhTracker

class NotesAnalyticEditEntry(val id : String?) : DhTracker.Event() {
    override fun getDuetData() = id
    override fun getDuetName() : String {
        return if (id.isNullOrBlank()) "notes_click_save_entry" else "notes_click_edit_entry"
    }
}

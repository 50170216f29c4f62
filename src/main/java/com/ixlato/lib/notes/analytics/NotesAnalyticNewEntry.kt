/*
 * Analytics event for a new-entry click, overriding only its name.
 */
package com.ixlato.lib.notes.analytics

import com.ixlato.lib.analytics.tracker.DhTracker

class NotesAnalyticNewEntry : DhTracker.Event() {
    override fun getDuetName() = "notes_click_new_entry"
}

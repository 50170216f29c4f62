/*
 * Screen record for the note detail controller. A null or empty id is reported as the create view,
 * any other id as the edit view.
 */
package com.ixlato.lib.notes.analytics

import com.ixlato.lib.analytics.tracker.DhTracker
import com.ixlato.lib.notes.ui.detail.DhNotesDetailController

class NotesAnalyticDetailViewed(val id : String?)
    : DhTracker.Screen<DhNotesDetailController>(DhNotesDetailController::class.java) {
    override fun getDuetName() : String {
        return if (id.isNullOrEmpty()) "notes_create_viewed" else "notes_edit_viewed"
    }
}

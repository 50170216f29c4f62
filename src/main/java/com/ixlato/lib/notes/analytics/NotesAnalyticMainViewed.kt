/*
 * Screen record tied to the notes list controller, always reported under one fixed name.
 */
package com.ixlato.lib.notes.analytics

import com.ixlato.lib.analytics.tracker.DhTracker
import com.ixlato.lib.notes.ui.list.DhNotesController

class NotesAnalyticMainViewed : DhTracker.Screen<DhNotesController>(DhNotesController::class.java) {
    override fun getDuetName() = "notes_main_viewed"
}

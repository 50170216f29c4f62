/*
 * Analytics event for an added attachment, sending the nullable id as its data.
 */
package com.ixlato.lib.notes.analytics

import com.ixlato.lib.analytics.tracker.DhTracker

class NotesAnalyticAttachmentAdded(val id : String?) : DhTracker.Event() {
    override fun getDuetData() = id
    override fun getDuetName() = "notes_attachments_added"
}

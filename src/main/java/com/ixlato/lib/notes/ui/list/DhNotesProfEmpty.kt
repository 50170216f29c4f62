/*
 * Wraps an empty-state body text so it can appear among the notes list items.
 */
package com.ixlato.lib.notes.ui.list

import com.ixlato.lib.component.viewstate.emptystate.DhEmptyState
import com.ixlato.lib.notes.model.DhNotesInterface

internal data class DhNotesProfEmpty(val body: String) : DhEmptyState(body), DhNotesInterface

/*
 * Events that a form view reports to its owner: submit, cancel, a submit rejected for required
 * fields, and title changes.
 */
package com.ixlato.lib.forms.ui

import com.ixlato.lib.forms.DhFormsImmutableMap

interface FormCallback {
    fun onEntryFormSubmit(answers: DhFormsImmutableMap)
    fun onEntryFormCancel()
    fun onEntryFormRequiredError(answersTriedToSubmit: DhFormsImmutableMap)
    fun onEntryFormTitleChanged(newTile: CharSequence, show: Boolean)
}

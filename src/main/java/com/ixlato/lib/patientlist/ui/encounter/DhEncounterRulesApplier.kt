/*
 * Sets each question's required flag by asking the rules about its API key, or about its plain key
 * when that is empty, then returns the form it was given.
 */
package com.ixlato.lib.patientlist.ui.encounter

import com.ixlato.lib.forms.EntryFormSerializer
import com.ixlato.lib.forms.IEntryForm
import com.ixlato.lib.patientlist.api.response.DhEncounterRules

class DhEncounterRulesApplier(private val form: IEntryForm, private val rules: DhEncounterRules) {

    fun applyRules(): IEntryForm {
        for (question in EntryFormSerializer.getFormQuestions(form)) {
            val label = if (question.apiRepresentationKey.isNullOrEmpty()) {
                question.key
            } else {
                question.apiRepresentationKey!!
            }
            question.isRequired = rules.checkRequired( label )
        }
        return form
    }
}

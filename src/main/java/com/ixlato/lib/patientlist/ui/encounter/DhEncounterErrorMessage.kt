/*
 * Builds the text that lists required encounter fields with no usable answer, and shows that text
 * in a dialog. The constructor re-keys the answers by each question's API key and runs them
 * through DhEncounterPostCreator, so nested objects become ids. create() then checks each required
 * key from the rules against that object. For each form question matching a missing key, it adds a
 * bullet with the question text. It returns an empty string when nothing is missing.
 */
package com.ixlato.lib.patientlist.ui.encounter

import android.content.Context

import androidx.appcompat.app.AlertDialog

import com.ixlato.lib.component.utils.DhUtils
import com.ixlato.lib.forms.DhFormUtils
import com.ixlato.lib.forms.DhFormsImmutableMap
import com.ixlato.lib.forms.EntryFormSerializer
import com.ixlato.lib.forms.IEntryForm
import com.ixlato.lib.forms.IEntryFormQuestion
import com.ixlato.lib.patientlist.R
import com.ixlato.lib.patientlist.api.response.DhEncounterRules
import com.google.gson.JsonArray
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonPrimitive

class DhEncounterErrorMessage(private val context: Context, form: IEntryForm, private val rules: DhEncounterRules, answers: DhFormsImmutableMap) {
    private val questionsInForm: ArrayList<IEntryFormQuestion> = EntryFormSerializer.getFormQuestions(form)
    private val jsonObject: JsonObject

    init {
        val switchedKeys = DhFormUtils.switchKeyToApiRepresentationKey(questionsInForm, answers.toJsonObject())
        jsonObject = DhEncounterPostCreator(switchedKeys).create()
    }

    /**
     * A value counts as answered only if it is a primitive whose string form is neither empty per
     * DhUtils nor the text "null", or a non-empty object or array. An absent key or JSON null
     * gives false.
     */
    private fun isElementValid(element: JsonElement?) : Boolean {
        if (element == null || element.isJsonNull) {
            return false
        }

        if (element is JsonPrimitive) {
            val s = element.asString
            return !DhUtils.isEmpty(s) && s != "null"
        }
        if (element is JsonObject && !element.entrySet().isEmpty()) {
            return true
        }
        if (element is JsonArray && element.size() > 0) {
            return true
        }

        return false
    }

    fun create(): String {
        val requiredFields = rules.requiredKeys
        val missingFields : MutableList<String> = ArrayList()

        for (field in requiredFields) {
            // Keys that appear in requiredKeys but fail checkRequired are never reported.
            val isFieldRequired = if ( rules.checkRequired( field ) ) {
                isElementValid(jsonObject.get(field)) == false
            }   else {
                false
            }
            if (isFieldRequired) {
                missingFields.add(field)
            }
        }

        if (missingFields.isNotEmpty()) {
            var errorMessage = "\n" + context.getString(R.string.dh_pl_must_complete_fields) + "\n\n"

            // Questions drive the outer loop, so bullets follow form order. A missing key that
            // matches no question adds no line.
            for(question in questionsInForm) {
                for(missingField in missingFields) {
                    val questionLabel = if (question.apiRepresentationKey.isNullOrEmpty()) {
                        question.key
                    } else {
                        question.apiRepresentationKey
                    }
                    if (missingField == questionLabel) {
                        val message = if (DhUtils.isEmpty(question.questionText)) {
                            question.requiredText
                        } else {
                            question.questionText
                        }
                        // Colons are dropped, so a label such as "Diagnosis:" becomes "Diagnosis".
                        val formattedMessage = message.replace(":", "")
                        errorMessage += "\u2022  ${formattedMessage.trim()}\n"
                    }
                }
            }

            return errorMessage
        }

        return ""
    }

    companion object {
        @JvmStatic
        fun createErrorDialog(context: Context, errorMessage: String) {
            val builder = AlertDialog.Builder(context)
            builder.setTitle(R.string.dh_pl_required_fields_missing)
            builder.setMessage(errorMessage)
            builder.setPositiveButton(R.string.dh_pl_ok, null)
            builder.show()
        }
    }
}

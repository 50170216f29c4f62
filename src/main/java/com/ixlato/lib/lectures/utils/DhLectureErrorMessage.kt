/*
 * Builds the message for a dialog about missing required answers. create starts with a localized
 * heading and adds a bullet for each form question whose answer is absent or empty.
 * createErrorDialog shows any such text in an alert whose single button only dismisses it.
 */
package com.ixlato.lib.lectures.utils

import android.content.Context
import androidx.appcompat.app.AlertDialog
import com.ixlato.lib.component.utils.DhUtils
import com.ixlato.lib.forms.DhFormsImmutableMap
import com.ixlato.lib.forms.EntryFormSerializer
import com.ixlato.lib.forms.IEntryForm
import com.ixlato.lib.lectures.R
import com.google.gson.JsonArray
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonPrimitive

class DhLectureErrorMessage(private val context: Context, private val form: IEntryForm, answers: DhFormsImmutableMap) {

    /**
     * The answers are converted once, and each question's key is then looked up in this object.
     */
    private val jsonObject: JsonObject = answers.toJsonObject()

    /**
     * An answer counts only if it is non-null and not JSON null, and it is a primitive that is not
     * empty or the text "null", an object with entries, or a non-empty array.
     */
    private fun isElementValid(element: JsonElement?): Boolean {
        return element != null && !element.isJsonNull &&
                ((element is JsonPrimitive && !DhUtils.isEmpty(element.asString) && element.asString != "null") ||
                        (element is JsonObject && !element.entrySet().isEmpty()) ||
                        (element is JsonArray && element.size() > 0))
    }

    fun create(): String {
        var message = "\n" + context.getString(R.string.dh_lecture_required_fields_pre_message)
        message += "\n\n"
        val questions = EntryFormSerializer.getFormQuestions(form)

        questions.forEach {
            // A question is listed when its key is missing or its value fails isElementValid. For
            // example, an answer of "" or [] adds a bullet.
            if (!isElementValid(jsonObject.get(it.key))) {
                var entry = it.questionText
                // Falls back to requiredText when the question has no text of its own.
                if (DhUtils.isEmpty(entry)) {
                    entry = it.requiredText
                }
                // Each bullet is U+2022, two spaces, the entry text and a newline. If every answer
                // is valid, only the heading is returned.
                message = "$message\u2022  $entry\n"
            }
        }
        return message
    }

    companion object {
        @JvmStatic
        fun createErrorDialog(context: Context, errorMessage: String) {
            val errorDialog = AlertDialog.Builder(context)
            errorDialog.setTitle(context.getString(R.string.dh_lecture_required_fields_missing))
            errorDialog.setMessage(errorMessage)
            // The listener is null, so the button just dismisses the dialog.
            errorDialog.setPositiveButton(context.getString(R.string.dh_lecture_ok), null)
            errorDialog.show()

        }
    }
}

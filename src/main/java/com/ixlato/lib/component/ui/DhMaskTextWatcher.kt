/*
 * Reapplies a mask after each edit by clearing the editable and appending the text that the
 * MaskFormatter first strips and then formats again. PhoneFormatter supplies phone-number
 * formatting through DhUtils.
 */
package com.ixlato.lib.component.ui

import android.text.Editable
import android.text.TextWatcher
import com.ixlato.lib.component.utils.DhUtils

class DhMaskTextWatcher(private val maskFormatter: MaskFormatter) : TextWatcher {
    /**
     * Clearing and appending inside afterTextChanged trigger this watcher again; the flag makes
     * those nested calls return without doing anything.
     */
    private var isRunning = false

    object PhoneFormatter : MaskFormatter {
        override fun formatMaskOnText(textToFormat: String): String =
            DhUtils.formatPhoneNumber(textToFormat)

        override fun removeMaskOnText(textToStrip: String): String =
            DhUtils.stripPhoneNumberFormatting(textToStrip)
    }

    interface MaskFormatter {
        fun formatMaskOnText(textToFormat: String): String

        fun removeMaskOnText(textToStrip: String): String
    }

    override fun afterTextChanged(editable: Editable?) {
        if (editable != null && !isRunning) {
            isRunning = true

            // Empty text is left as it is, so clearing the field does not insert mask characters.
            if (editable.isNotEmpty()) {
                val text = editable.toString()
                editable.clear()

                // Removing the existing mask first keeps formatting characters already present
                // from being formatted a second time.
                var strippedText = maskFormatter.removeMaskOnText(textToStrip = text)
                strippedText = maskFormatter.formatMaskOnText(textToFormat = strippedText)

                editable.append(strippedText)
            }

            isRunning = false
        }
    }

    override fun beforeTextChanged(text: CharSequence?, start: Int, count: Int, after: Int) {
    }

    override fun onTextChanged(text: CharSequence?, start: Int, before: Int, count: Int) {
    }
}

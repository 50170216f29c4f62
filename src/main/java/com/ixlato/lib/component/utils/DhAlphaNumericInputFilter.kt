/*
 * Input filter that keeps only letters and digits from each edit, returning null to accept the
 * edit unchanged or the stripped text otherwise. The companion methods attach or detach it, and
 * adding removes any existing copies first, so an EditText never holds more than one.
 */
package com.ixlato.lib.component.utils

import android.text.InputFilter
import android.text.Spanned
import android.widget.EditText

class DhAlphaNumericInputFilter : InputFilter {
    override fun filter(
        source: CharSequence,
        start: Int,
        end: Int,
        dest: Spanned,
        dstart: Int,
        dend: Int
    ): CharSequence? {
        val sb = StringBuilder()
        for (i in start until end) {
            val character = source[i]
            // Example: typing "a-1" in one edit becomes "a1"; a pasted "abc" is accepted as is.
            if (Character.isLetterOrDigit(character)) {
                sb.append(character)
            }
        }
        // Nothing was removed, so the original text is kept
        if (sb.length == end - start) return null
        return sb.toString()
    }

    companion object {

        @JvmStatic
        fun addAlphanumericFilter(editText: EditText) {

            // Without the removal, repeated calls would stack duplicate filters.
            removeFromEditText(editText)
            editText.addInputFilters(DhAlphaNumericInputFilter())
        }

        @JvmStatic
        fun removeFromEditText(editText: EditText) {

            editText.filters = editText.filters.filter { it !is DhAlphaNumericInputFilter }.toTypedArray()
        }
    }


}

/*
 * Input filter that removes characters of the surrogate or other-symbol categories from typed or
 * pasted text; its companion attaches it to an EditText without duplicates.
 */
package com.ixlato.lib.component.utils

import android.text.InputFilter
import android.text.Spanned
import android.widget.EditText

class DhExcludeEmojiInputFilter : InputFilter{
	override fun filter(source: CharSequence, start: Int, end: Int, dest: Spanned, dstart: Int, dend: Int): CharSequence? {
		val sb = StringBuilder()

		for (i in start until end) {
			val type =  Character.getType(source[i])
			// Characters outside the Basic Multilingual Plane arrive as surrogate pairs, so both
			// halves are skipped.
			if (type == Character.SURROGATE.toInt() || type == Character.OTHER_SYMBOL.toInt()) continue
			sb.append(source[i])
		}
		// Returning null tells the framework to keep the source text unchanged.
		return if (sb.length == end - start) null else sb.toString()
	}

	companion object {
		@JvmStatic
		fun addExcludeEmojiInputFilter(editText: EditText) {
			// Removing any existing instance first means repeated calls leave exactly one filter
			// of this type.
			removeFromEditText(editText)
			editText.addInputFilters(DhExcludeEmojiInputFilter())
		}

		@JvmStatic
		fun removeFromEditText(editText: EditText) {
			editText.filters = editText.filters
					.filterNot { it is DhExcludeEmojiInputFilter }
					.toTypedArray()
		}
	}


}

/*
 * Builds label text with a bold title followed by its value. Every overload, including the view
 * holder extensions, ends in the two-string version.
 */
package com.ixlato.lib.chargecapture.ui

import android.content.Context
import android.graphics.Typeface
import android.text.SpannableString
import android.text.style.StyleSpan
import com.ixlato.lib.component.recycler.simple.DhSimpleRecyclerBaseViewHolder

object CcExtensions {

    fun createLabelSpannable(context: Context, titleRes: Int, data: String): SpannableString =
        createLabelSpannable(context.getString(titleRes), data)

    fun DhSimpleRecyclerBaseViewHolder<*>.createLabelSpannable(
        titleRes: Int,
        data: String
    ): SpannableString = CcExtensions.createLabelSpannable(context, titleRes, data)

    fun DhSimpleRecyclerBaseViewHolder<*>.createLabelSpannable(title: String, data: String): SpannableString =
        CcExtensions.createLabelSpannable(title, data)

    fun createLabelSpannable(title: String, data: String): SpannableString {
        // Two spaces separate the title from the data; for example, title "Dx" and data "A10" give
        // "Dx  A10".
        val initialValueDropDownText = "$title  $data"
        val result = SpannableString(initialValueDropDownText)
        // Only the first title.length characters are bold, so the spaces and the data keep normal
        // weight. The span flags are passed as 0.
        result.setSpan(StyleSpan(Typeface.BOLD), 0, title.length, 0)
        return result
    }
}

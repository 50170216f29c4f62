/*
 * Link span that keeps URLSpan's click handling and link colouring but draws its text without an
 * underline.
 */
package com.ixlato.lib.component.spans

import android.text.TextPaint
import android.text.style.URLSpan

class UrlSpanNoUnderline(url: String) : URLSpan(url) {

    override fun updateDrawState(ds: TextPaint) {
        super.updateDrawState(ds)
        // Must follow super, which turns underlining on.
        ds.isUnderlineText = false
    }

}

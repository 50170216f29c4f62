/*
 * Styles an Android Button from a DhOhioSlideButton; fill, border and text colors are applied in
 * that order, and each is skipped when unset.
 */
@file:JvmName("DhOhioSlideButtonKt")

package com.ixlato.lib.ohio.model.slide.element

import android.graphics.Color
import android.widget.Button
import androidx.core.content.ContextCompat
import com.ixlato.lib.component.utils.toColoredByColorInt
import com.ixlato.lib.component.utils.toOutlinedByColorInt
import com.ixlato.lib.ohio.R

fun DhOhioSlideButton?.applyTo(button: Button, backgroundColor: Int?) {
    if (this == null) {
        return
    }

    // Replaces white text on a white fill, and a border that matches the backgroundColor argument.
    val pressedColor = ContextCompat.getColor(button.context, R.color.dh_selector_color_pressed)

    getBackgroundColorInt()?.let { buttonBackgroundColor ->
        val buttonTextColor = if (buttonBackgroundColor == Color.WHITE) {
            pressedColor
        } else {
            Color.WHITE
        }

        button.toColoredByColorInt(tintColorInt = buttonBackgroundColor)
        button.setTextColor(buttonTextColor)
    }

    getBorderColorInt()?.let { buttonBorderColor ->
        val dynamicBorderColor = if (backgroundColor == buttonBorderColor) {
            pressedColor
        } else {
            buttonBorderColor
        }

        button.toOutlinedByColorInt(buttonBorderColor, dynamicBorderColor)
    }

    // Runs last so an explicit text_color overrides the text color picked from the fill.
    getTextColorInt()?.let { buttonTextColor ->
        button.setTextColor(buttonTextColor)
    }
}

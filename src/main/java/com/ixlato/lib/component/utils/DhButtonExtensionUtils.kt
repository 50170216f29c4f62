/*
 * Restyles Android buttons at runtime into solid, framed or outlined looks by casting them to
 * MaterialButton and setting tint, ripple, stroke, elevation, text appearance and text color, then
 * margins and padding from dimension resources. Solid and framed styles share
 * setSolidButtonAttributes and differ only in margins, while the outlined styles set a stroke and
 * zero elevation instead. The solid and outlined paths write the same set of attributes, so one
 * button can be switched between styles repeatedly without keeping leftovers from the previous
 * look. The color-named one-liners only pass fixed color resources into these functions.
 */
package com.ixlato.lib.component.utils

import android.content.res.ColorStateList
import android.widget.Button
import androidx.annotation.ColorInt
import androidx.annotation.ColorRes
import androidx.annotation.StyleRes
import androidx.core.content.ContextCompat
import com.ixlato.lib.component.R
import com.google.android.material.button.MaterialButton
import com.google.android.material.button.MaterialButtonToggleGroup

/**
 * Only builds and returns the button with the group's context; nothing here adds it to the group,
 * so the caller must do that.
 */
fun MaterialButtonToggleGroup.createToggleButton(isAllCaps: Boolean = false,
												 @StyleRes textAppearanceResId: Int = R.style.IxlaTo_TextAppearance_Button_Outlined): MaterialButton {
	// Passing the outlined style attribute as the default style makes the theme's outlined button
	// style the starting point before the text appearance is applied.
	val materialButton = MaterialButton(context, null, R.attr.materialButtonOutlinedStyle).apply {
		setTextAppearanceCompat(textAppearanceResId)
		this.isAllCaps = isAllCaps
	}
	return materialButton
}

/**
 * Applies the solid (filled) button style.
 */
private fun MaterialButton.setSolidButtonAttributes(
		@ColorRes tintColorResId: Int,
		@ColorRes rippleColorResId: Int = R.color.dh_color_button_primary_ripple,
		@StyleRes textAppearanceResId: Int = R.style.IxlaTo_TextAppearance_Button
) {
	// Ensure that tints are reset in the case that the button had previously been outlined.
	backgroundTintList = ContextCompat.getColorStateList(context, tintColorResId)
	rippleColor = ContextCompat.getColorStateList(context, rippleColorResId)
	setTextAppearanceCompat(textAppearanceResId)
	setTextColor(ContextCompat.getColorStateList(context, R.color.dh_text_color_button_primary_state))
	// Removing the state list animator stops the press animation from changing the elevation that
	// is set below.
	stateListAnimator = null
	// Clearing the stroke removes the border left behind when the button was previously styled
	// with toOutlined.
	strokeColor = null
	strokeWidth = 0
	elevation = resources.getDimension(R.dimen.dh_button_elevation)
}

/**
 * Methods for styling buttons. The button MUST be a MaterialButton.
 */
fun Button.toColored(
		@ColorRes tintColorResId: Int,
		@ColorRes rippleColorResId: Int = R.color.dh_color_button_primary_ripple,
		@StyleRes textAppearanceResId: Int = R.style.IxlaTo_TextAppearance_Button
) {
	(this as MaterialButton).setSolidButtonAttributes(tintColorResId, rippleColorResId, textAppearanceResId)
	// One value is used for all four margins, whereas toFramed uses a large start/end margin and a
	// small top/bottom margin.
	setMarginsExplicitly(resources.getDimensionPixelSize(R.dimen.dh_padding_small))
	setPaddingExplicitly(
			startEndPaddingPx = resources.getDimensionPixelSize(R.dimen.dh_button_padding_horizontal),
			topBottomPaddingPx = resources.getDimensionPixelSize(R.dimen.dh_button_padding_vertical)
	)
}

/**
 * Methods for styling buttons. The button MUST be a MaterialButton.
 */
fun Button.toColoredByColorInt(
		@ColorInt tintColorInt: Int,
		@ColorInt rippleColorInt: Int = ContextCompat.getColor(this.context, R.color.dh_color_button_primary_ripple),
		@StyleRes textAppearanceResId: Int = R.style.IxlaTo_TextAppearance_Button
) {
	(this as MaterialButton).apply {
		// Ensure that tints are reset in the case that the button had previously been outlined.
		backgroundTintList = ColorStateList.valueOf(tintColorInt)
		// ColorStateList.valueOf yields one color for every state, so unlike toColored there is no
		// separate pressed or disabled color unless the caller varies the Int.
		rippleColor = ColorStateList.valueOf(rippleColorInt)
		setTextAppearanceCompat(textAppearanceResId)
		setTextColor(ContextCompat.getColorStateList(context, R.color.dh_text_color_button_primary_state))
		stateListAnimator = null
		strokeColor = null
		strokeWidth = 0
		elevation = resources.getDimension(R.dimen.dh_button_elevation)
	}

	setMarginsExplicitly(resources.getDimensionPixelSize(R.dimen.dh_padding_small))
	setPaddingExplicitly(
			startEndPaddingPx = resources.getDimensionPixelSize(R.dimen.dh_button_padding_horizontal),
			topBottomPaddingPx = resources.getDimensionPixelSize(R.dimen.dh_button_padding_vertical)
	)
}

/**
 * Methods for styling buttons. The button MUST be a MaterialButton.
 */
fun Button.toFramed(
		@ColorRes tintColorResId: Int,
		@ColorRes rippleColorResId: Int = R.color.dh_color_button_primary_ripple,
		@StyleRes textAppearanceResId: Int = R.style.IxlaTo_TextAppearance_Button
) {
	(this as MaterialButton).setSolidButtonAttributes(tintColorResId, rippleColorResId, textAppearanceResId)
	// This margin is the only difference from toColored.
	setMarginsExplicitly(
			startEnd = resources.getDimensionPixelSize(R.dimen.dh_padding_large),
			topBottom = resources.getDimensionPixelSize(R.dimen.dh_padding_small)
	)
	setPaddingExplicitly(
			startEndPaddingPx = resources.getDimensionPixelSize(R.dimen.dh_button_padding_horizontal),
			topBottomPaddingPx = resources.getDimensionPixelSize(R.dimen.dh_button_padding_vertical)
	)
}

/**
 * Each shortcut passes the state-list color resource as tint; the default ripple and text
 * appearance come from the called function.
 */
fun Button.toGreen() = toColored(R.color.dh_color_button_green_state)
fun Button.toGreenFramed() = toFramed(R.color.dh_color_button_green_state)
fun Button.toGreenOutlined() = toOutlined(R.color.dh_color_button_green_state, R.color.dh_color_button_green)
fun Button.toGrey() = toColored(R.color.dh_color_button_grey_state)
fun Button.toGreyFramed() = toFramed(R.color.dh_color_button_grey_state)
fun Button.toGreyOutlined() = toOutlined(R.color.dh_color_button_grey_state, R.color.dh_color_button_grey)

/**
 * Methods for styling buttons. The button MUST be a MaterialButton.
 */
fun Button.toOutlined(
		@ColorRes strokeResId: Int,
		@ColorRes rippleResId: Int = R.color.dh_color_primary,
		@StyleRes textAppearanceResId: Int = R.style.IxlaTo_TextAppearance_Button_Outlined
) {
	(this as MaterialButton).apply {
		// getDimensionPixelOffset truncates to whole pixels, so a border dimension below one pixel
		// gives a width of 0.
		strokeWidth = resources.getDimensionPixelOffset(R.dimen.dh_button_inverse_border_size)
		strokeColor = ContextCompat.getColorStateList(context, strokeResId)
		// The background always comes from the fixed outline state list; the caller's color only
		// reaches the stroke and ripple.
		backgroundTintList = ContextCompat.getColorStateList(context, R.color.dh_color_button_outline_state)
		// Zero elevation keeps outlined buttons flat, replacing the elevation a solid style may
		// have set.
		elevation = 0f
		rippleColor = ContextCompat.getColorStateList(context, rippleResId)
		stateListAnimator = null
		setTextColor(ContextCompat.getColorStateList(context, R.color.dh_text_color_button_secondary_state))
		setTextAppearanceCompat(textAppearanceResId)
		setMarginsExplicitly(resources.getDimensionPixelSize(R.dimen.dh_padding_small))
		setPaddingExplicitly(
				startEndPaddingPx = resources.getDimensionPixelSize(R.dimen.dh_button_padding_horizontal),
				topBottomPaddingPx = resources.getDimensionPixelSize(R.dimen.dh_button_padding_vertical)
		)
	}
}

/**
 * Methods for styling buttons. The button MUST be a MaterialButton.
 */
fun Button.toOutlinedByColorInt(
		@ColorInt strokeColorInt: Int,
		@ColorInt rippleColorInt: Int,
		@StyleRes textAppearanceResId: Int = R.style.IxlaTo_TextAppearance_Button_Outlined
) {
	(this as MaterialButton).apply {
		// Unlike toOutlined, the ripple color has no default here and must be given.
		strokeWidth = resources.getDimensionPixelOffset(R.dimen.dh_button_inverse_border_size)
		strokeColor = ColorStateList.valueOf(strokeColorInt)
		backgroundTintList = ContextCompat.getColorStateList(context, R.color.dh_color_button_outline_state)
		elevation = 0f
		rippleColor = ColorStateList.valueOf(rippleColorInt)
		stateListAnimator = null
		setTextColor(ContextCompat.getColorStateList(context, R.color.dh_text_color_button_secondary_state))
		setTextAppearanceCompat(textAppearanceResId)
	}

	setMarginsExplicitly(resources.getDimensionPixelSize(R.dimen.dh_padding_small))
	setPaddingExplicitly(
			startEndPaddingPx = resources.getDimensionPixelSize(R.dimen.dh_button_padding_horizontal),
			topBottomPaddingPx = resources.getDimensionPixelSize(R.dimen.dh_button_padding_vertical)
	)
}

fun Button.toPrimary() = toColored(R.color.dh_color_button_primary_state)
fun Button.toPrimaryFramed() = toFramed(R.color.dh_color_button_primary_state)
/**
 * Outlined shortcuts pass the plain color resource, not the state list, as the ripple color.
 */
fun Button.toPrimaryOutlined() = toOutlined(R.color.dh_color_button_primary_state, R.color.dh_color_button_primary)
fun Button.toRed() = toColored(R.color.dh_color_button_red_state)
fun Button.toRedFramed() = toFramed(R.color.dh_color_button_red_state)
fun Button.toRedOutlined() = toOutlined(R.color.dh_color_button_red_state, R.color.dh_color_button_red)

fun Button.toRedOutlinedRedText() {
	// toRedOutlined sets the secondary text color, so the red text color must be applied after it;
	// swapping the order would lose the red text.
	toRedOutlined()
	this.setTextColor(ContextCompat.getColorStateList(context, R.color.dh_color_button_red_state))
}

fun Button.toSecondary() = toColored(R.color.dh_color_button_secondary_state)
fun Button.toSecondaryFramed() = toFramed(R.color.dh_color_button_secondary_state)
fun Button.toSecondaryOutlined() = toOutlined(R.color.dh_color_button_secondary_state, R.color.dh_color_button_secondary)

/*
 * Extends the base button with a count label, taken from the count variants of the horizontal and
 * grid layouts, and a setter that formats and shows the count.
 */
package com.ixlato.homescreen.ui

import android.content.Context
import android.view.View
import android.widget.TextView

import com.ixlato.lib.homescreen.R

import java.text.DecimalFormat

/**
 * Button for the homescreen (bottom and grid), display also the Count
 */
abstract class HsBaseViewButtonCount(context: Context, isBottomView: Boolean) : HsBaseViewButton(context, isBottomView) {
    private val tvCount: TextView
    private val commaFormatter = DecimalFormat("#,###")

    override val layoutId: Int
        get() = if (isHorizontal) R.layout.hs_widget_home_button_bottom_count else R.layout.hs_widget_home_button_grid_count

    protected open val tvCountResId: Int
        get() = R.id.hs_widget_home_tv_count

    init {
        // Runs after the base init has already inflated the count layout chosen by the overridden
        // layoutId, so the view exists here.
        tvCount = findViewById(tvCountResId)
    }

    fun setCount(count: Int) {
        // Zero or negative counts hide the label, although its text is still set. For example,
        // 12345 shows as 12,345, using the default locale's grouping separator.
        tvCount.visibility = if (count > 0) View.VISIBLE else View.GONE
        tvCount.text = commaFormatter.format(count.toLong())
    }
}

/*
 * Reserves space after each RecyclerView item and paints a divider into it. getItemOffsets adds
 * the divider's intrinsic height (vertical) or width (horizontal) after every item, and onDraw
 * paints the drawable in that gap. Both steps go through getDivider, so an optional
 * DividerProvider can swap or drop the divider per adapter position. A null result leaves no gap
 * and draws nothing. The secondary constructor takes the theme's list divider as the default
 * drawable.
 */
package com.ixlato.lib.component.recycler

import android.content.Context
import android.graphics.Canvas
import android.graphics.Rect
import android.graphics.drawable.Drawable
import android.view.View

import com.ixlato.lib.component.utils.DhUtils

/**
 * A simple item decoration that draws a [Drawable] divider
 * between items
 *
 * @param divider - The Drawable that should be drawn as a Divider
 * @param orientation - The orientation of the displaying RecyclerView, either
 * [HORIZONTAL_LIST] or [VERTICAL_LIST], so we can draw
 * a Horizontal or Vertical divider
 */
class DhDividerItemDecoration(private val orientation: Int = VERTICAL_LIST,
                              private val divider: Drawable,
                              private val dividerProvider: DividerProvider? = null)
: androidx.recyclerview.widget.RecyclerView.ItemDecoration() {

    /**
     * Uses the theme's list divider as the divider drawable
     *
     * @param orientation same as in the primary constructor
     */
    @JvmOverloads constructor(context: Context, orientation: Int = VERTICAL_LIST, dividerOverrider: DividerProvider? = null) :
            this(orientation, DhUtils.getDrawableFromAttrs(context, android.R.attr.listDivider), dividerOverrider)

    /**
     * Consulted from both getItemOffsets and onDraw; if it answers differently for the same item,
     * the reserved gap and the painted divider disagree.
     */
    interface DividerProvider {
        fun drawDivider(adapterPosition: Int, viewForDivider: View, defaultDivider: Drawable): Drawable?
    }

    init {
        // Only the two RecyclerView orientation constants are accepted, so anything else fails at
        // construction.
        if (orientation != HORIZONTAL_LIST && orientation != VERTICAL_LIST) {
            throw IllegalArgumentException("invalid orientation")
        }
    }

    override fun onDraw(c: Canvas, parent: androidx.recyclerview.widget.RecyclerView, state: androidx.recyclerview.widget.RecyclerView.State) {
        super.onDraw(c, parent, state)

        // After the init check, every value that is not vertical is horizontal.
        when {
            orientation == VERTICAL_LIST -> drawVertical(c, parent)
            else -> drawHorizontal(c, parent)
        }
    }

    /**
     * Paints vertical strips to the right of each visible child, spanning the parent's height
     * inside its top and bottom padding.
     */
    private fun drawHorizontal(c: Canvas, parent: androidx.recyclerview.widget.RecyclerView) {
        val top = parent.paddingTop
        val bottom = parent.height - parent.paddingBottom

        val childCount = parent.childCount
        for (i in 0..childCount - 1) {
            val child = parent.getChildAt(i)
            val divider = getDivider(parent, child)
            if (divider != null) {
                val params = child.layoutParams as androidx.recyclerview.widget.RecyclerView.LayoutParams

                // The strip starts past the child's right margin, where the offset gap begins; a
                // child ending at 200 with rightMargin 8 and a 2-pixel-wide divider gets left 208
                // and right 210.
                val left = child.right + params.rightMargin
                val right = left + divider.intrinsicWidth

                divider.setBounds(left, top, right, bottom)
                divider.draw(c)
            }
        }
    }

    /**
     * Paints horizontal lines below each visible child, spanning the parent's width inside its
     * left and right padding.
     */
    private fun drawVertical(c: Canvas, parent: androidx.recyclerview.widget.RecyclerView) {
        val left = parent.paddingLeft
        val right = parent.width - parent.paddingRight

        val childCount = parent.childCount
        for (i in 0..childCount - 1) {
            val child = parent.getChildAt(i)
            val divider = getDivider(parent, child)
            if (divider != null) {
                val params = child.layoutParams as androidx.recyclerview.widget.RecyclerView.LayoutParams

                // A child ending at 300 with bottomMargin 0 and a 1-pixel divider gets a line from
                // 300 to 301, inside the gap reserved by getItemOffsets.
                val top = child.bottom + params.bottomMargin
                val bottom = top + divider.intrinsicHeight

                divider.setBounds(left, top, right, bottom)
                divider.draw(c)
            }
        }
    }

    //use dividerProvider if we have one; default to this.divider otherwise
    private fun getDivider(parent: androidx.recyclerview.widget.RecyclerView, child: View) =
            if (dividerProvider == null) divider
            else dividerProvider.drawDivider(parent.getChildAdapterPosition(child), child, divider)

    override fun getItemOffsets(outRect: Rect,
                                view: View,
                                parent: androidx.recyclerview.widget.RecyclerView,
                                state: androidx.recyclerview.widget.RecyclerView.State) {

        // Only the trailing edge is offset and top and left stay 0, so the first item gets no
        // leading divider while the last one still gets a trailing gap.
        val divider = getDivider(parent, view)
        if (orientation == VERTICAL_LIST) {
            outRect.set(0, 0, 0, divider?.intrinsicHeight ?: 0)
        } else {
            outRect.set(0, 0, divider?.intrinsicWidth ?: 0, 0)
        }
    }

    companion object {
        /**
         * These equal RecyclerView's own orientation constants, so a LinearLayoutManager
         * orientation value can be passed directly.
         */
        const val VERTICAL_LIST = androidx.recyclerview.widget.RecyclerView.VERTICAL
        const val HORIZONTAL_LIST = androidx.recyclerview.widget.RecyclerView.HORIZONTAL
    }
}

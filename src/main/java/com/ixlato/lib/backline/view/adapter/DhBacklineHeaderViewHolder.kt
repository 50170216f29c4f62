/*
 * Renders a collapsible section header whose caret angle shows whether its children are expanded.
 * A tap passes the row's adapter position to listener, turns the caret a quarter turn over 100 ms
 * and tracks a collapse or expand event. bindItem decides whether the header is tappable and
 * resets the caret angle for recycled views.
 */
package com.ixlato.lib.backline.view.adapter

import android.view.View
import android.view.animation.AccelerateInterpolator
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.ixlato.lib.analytics.tracker.DhTrackerSingleton
import com.ixlato.lib.backline.R
import com.ixlato.lib.backline.analytics.BacklineAnalyticHeaderCollapsed
import com.ixlato.lib.backline.analytics.BacklineAnalyticHeaderExpanded
import com.ixlato.lib.backline.models.DhBacklineHeader
import com.ixlato.lib.component.recycler.simple.DhSimpleRecyclerBaseViewHolder

internal class DhBacklineHeaderViewHolder(view: View) : DhSimpleRecyclerBaseViewHolder<DhBacklineHeader>(view),
    View.OnClickListener {

    /**
     * Set by the adapter on bind; while it is null, taps still animate the caret and send
     * analytics, but nobody is told to expand or collapse.
     */
    var listener : OnClickListener? = null

    override fun onClick(v: View) {
        when (v.id) {
            R.id.dhBacklineHeaderView -> {
                // isExpanded is read as it stands before the tap: true plays the collapse
                // animation ending at -90 degrees, false plays the expand animation ending at 0.
                if (getItem().isExpanded) {
                    listener?.expand(adapterPosition)
                    itemView.findViewById<ImageView>(R.id.dhBacklineCaret).animate()
                        .setDuration(DURATION)
                        .rotationBy(COLLAPSE_ROTATION)
                        .setInterpolator(AccelerateInterpolator())
                        .withEndAction { itemView.findViewById<ImageView>(R.id.dhBacklineCaret).rotation = COLLAPSE_ROTATION }
                        .start()
                    DhTrackerSingleton.sendEvent(BacklineAnalyticHeaderCollapsed(getItem()))
                } else {
                    listener?.expand(adapterPosition)
                    itemView.findViewById<ImageView>(R.id.dhBacklineCaret).animate()
                        .setDuration(DURATION)
                        .rotationBy(EXPAND_ROTATION)
                        .setInterpolator(AccelerateInterpolator())
                        .withEndAction { itemView.findViewById<ImageView>(R.id.dhBacklineCaret).rotation = NO_ROTATION }
                        .start()
                    DhTrackerSingleton.sendEvent(BacklineAnalyticHeaderExpanded(getItem()))
                }
            }
        }
    }

    override fun bindItem(item: DhBacklineHeader) {
        itemView.findViewById<TextView>(R.id.dhBacklineHeader).setText(item.header)

        // Null children count as zero, so the header is tappable with a visible caret only with
        // two or more children; with one child the caret is INVISIBLE and still keeps its space.
        if ((item.children?.size ?: 0) > 1) {
            itemView.findViewById<LinearLayout>(R.id.dhBacklineHeaderView).setOnClickListener(this)
            itemView.findViewById<ImageView>(R.id.dhBacklineCaret).setVisibility(View.VISIBLE)
        } else {
            itemView.findViewById<LinearLayout>(R.id.dhBacklineHeaderView).setOnClickListener(null)
            itemView.findViewById<ImageView>(R.id.dhBacklineCaret).setVisibility(View.INVISIBLE)
        }

        if (item.isExpanded) {
            itemView.findViewById<ImageView>(R.id.dhBacklineCaret).rotation = NO_ROTATION
        } else {
            // Reset only from 0, so a recycled holder that showed an expanded item turns to -90,
            // while a caret already at -90 or mid-animation is left as is.
            if (itemView.findViewById<ImageView>(R.id.dhBacklineCaret).rotation == NO_ROTATION) {
                itemView.findViewById<ImageView>(R.id.dhBacklineCaret).rotation = COLLAPSE_ROTATION
            }
        }
    }

    interface OnClickListener {
        fun expand(position: Int)
    }

    companion object {
        private const val DURATION = 100L
        private const val NO_ROTATION = 0f
        private const val EXPAND_ROTATION = 90f
        private const val COLLAPSE_ROTATION = -90f
    }
}

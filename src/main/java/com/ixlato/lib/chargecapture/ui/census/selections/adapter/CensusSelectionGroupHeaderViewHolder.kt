/*
 * Shows a choice group's title, a subtitle chosen by whether the group allows several selections,
 * and an indicator icon whose angle follows the expanded flag. Binding sets the angle at once with
 * no animation. The animated branch of toggleIndicator instead turns the icon by a relative
 * quarter turn over DURATION and then sets the final angle.
 */
package com.ixlato.lib.chargecapture.ui.census.selections.adapter

import android.view.View
import android.view.animation.AccelerateInterpolator
import android.widget.ImageView
import android.widget.TextView
import com.ixlato.lib.chargecapture.R
import com.ixlato.lib.component.recycler.simple.DhSimpleRecyclerBaseViewHolder

/**
 * View holder that represents a group header in the census selections screen.
 */
class CensusSelectionGroupHeaderViewHolder(itemView: View) :
    DhSimpleRecyclerBaseViewHolder<CensusSelectionChoiceGroupItem>(itemView) {

    /**
     * Binding passes animate as false, so a reused view shows its final angle at once instead of
     * replaying a turn.
     */
    override fun bindItem(item: CensusSelectionChoiceGroupItem) {
        itemView.findViewById<TextView>(R.id.censusPrefGroupHeadertext).text = item.titleText
        itemView.findViewById<TextView>(R.id.censusPrefGroupSubHeadertext).text =
            if (item.isMultiSelect)
                getString(R.string.dh_cc_census_prefs_group_subtitle_multiple)
            else getString(R.string.dh_cc_census_prefs_group_subtitle_single)

        toggleIndicator(item, false)
    }

    private fun toggleIndicator(item: CensusSelectionChoiceGroupItem, animate: Boolean) {
        // rotationBy is relative, so the animated path expects the icon to start at the other
        // angle: expanding from 0 adds 90 to reach 90, and collapsing from 90 adds -90 to reach 0.
        // The end action then sets the absolute angle, so the icon ends exactly at 90 or 0.
        if (animate) {
            if (item.isExpanded) {
                itemView.findViewById<ImageView>(R.id.censusPrefGroupHeaderIvIndicator)
                    .animate()
                    .setDuration(DURATION)
                    .rotationBy(EXPAND_ROTATION)
                    .setInterpolator(AccelerateInterpolator())
                    .withEndAction {
                        itemView.findViewById<ImageView>(R.id.censusPrefGroupHeaderIvIndicator).rotation =
                            EXPAND_ROTATION
                    }
                    .start()
            } else {
                itemView.findViewById<ImageView>(R.id.censusPrefGroupHeaderIvIndicator)
                    .animate()
                    .setDuration(DURATION)
                    .rotationBy(COLLAPSE_ROTATION)
                    .setInterpolator(AccelerateInterpolator())
                    .withEndAction {
                        itemView.findViewById<ImageView>(R.id.censusPrefGroupHeaderIvIndicator).rotation =
                            NOT_ROTATED
                    }
                    .start()
            }
        } else {
            if (item.isExpanded) {
                itemView.findViewById<ImageView>(R.id.censusPrefGroupHeaderIvIndicator).rotation =
                    EXPAND_ROTATION
            } else {
                itemView.findViewById<ImageView>(R.id.censusPrefGroupHeaderIvIndicator).rotation =
                    NOT_ROTATED
            }
        }
    }

    /**
     * Angles are in degrees and DURATION is in milliseconds, the units the View animation calls
     * take.
     */
    companion object {
        private const val EXPAND_ROTATION = 90f
        private const val COLLAPSE_ROTATION = -90f
        private const val DURATION = 200L
        private const val NOT_ROTATED = 0f
    }
}

/*
 * Shows the header of the completed patients. Its title reflects how many items are in the group,
 * and its indicator icon turns to 90 degrees when expanded and back to 0 when collapsed. The turn
 * is instant on bind or a short 100 ms animation when toggled.
 */
package com.ixlato.lib.chargecapture.ui.census.adapter

import android.view.View
import android.view.animation.AccelerateInterpolator
import android.widget.ImageView
import android.widget.TextView

import com.ixlato.lib.chargecapture.R
import com.ixlato.lib.component.recycler.simple.DhSimpleRecyclerBaseViewHolder

class CensusCompletedHeaderViewHolder(itemView: View) :
    DhSimpleRecyclerBaseViewHolder<CensusCompletedHeader>(itemView) {

  fun toggleIndicator(
      headerExpanded: Boolean,
      animate: Boolean
  ) {
    if (animate) {
      if (headerExpanded) {
        // rotationBy is relative to the current angle, so the end action pins the icon to the
        // exact expanded angle in case it did not start from 0.
        itemView
            .findViewById<ImageView>(R.id.censusCompletedHeaderIvIndicator)
            .animate()
            .setDuration(DURATION)
            .rotationBy(EXPAND_ROTATION)
            .setInterpolator(AccelerateInterpolator())
            .withEndAction {
              itemView
                  .findViewById<ImageView>(R.id.censusCompletedHeaderIvIndicator)
                  .rotation = EXPAND_ROTATION
            }
            .start()
      } else {
        itemView
            .findViewById<ImageView>(R.id.censusCompletedHeaderIvIndicator)
            .animate()
            .setDuration(DURATION)
            .rotationBy(COLLAPSE_ROTATION)
            .setInterpolator(AccelerateInterpolator())
            .withEndAction {
              itemView
                  .findViewById<ImageView>(R.id.censusCompletedHeaderIvIndicator)
                  .rotation = NOT_ROTATED
            }
            .start()
      }
    } else {
      // Without animation the angle is set outright, so repeated calls leave the same result.
      if (headerExpanded) {
        itemView.findViewById<ImageView>(R.id.censusCompletedHeaderIvIndicator).rotation =
            EXPAND_ROTATION
      } else {
        itemView.findViewById<ImageView>(R.id.censusCompletedHeaderIvIndicator).rotation =
            NOT_ROTATED
      }
    }
  }

  override fun bindItem(item: CensusCompletedHeader) {
    // Binding never animates, so a recycled view shows the current state without replaying the
    // turn.
    toggleIndicator(item.expanded, animate = false)
    itemView.findViewById<TextView>(R.id.censusCompletedHeaderTitle).text = with(item.items.size) {
      // A count of 1 uses the singular string; any other count, including 0, uses the plural
      // string formatted with the count.
      if (this == 1) {
        getString(R.string.dh_cc_census_recently_discharged_patients_header_single)
      } else {
        getString(R.string.dh_cc_census_recently_discharged_patients_header_multiple, this)
      }
    }
  }

  companion object {

    private const val EXPAND_ROTATION = 90f
    private const val COLLAPSE_ROTATION = -90f
    private const val NOT_ROTATED = 0f
    private const val DURATION = 100L
  }
}

/*
 * A parcelable list row that heads a collapsible group of census items, holding whether the group
 * is expanded and the items under it.
 */
package com.ixlato.lib.chargecapture.ui.census.adapter

import android.os.Parcelable
import android.view.LayoutInflater
import android.view.ViewGroup

import com.ixlato.lib.chargecapture.R

import kotlinx.android.parcel.Parcelize

@Parcelize
data class CensusCompletedHeader(
    var expanded: Boolean,
    val items: List<CensusItem>
) : CensusItem, Parcelable {

  /**
   * The id is just the item count, so two such headers with the same count share an id.
   */
  override fun getRecyclerId(): String =
     items.size.toString()

  override fun getViewType(): Int =
     R.layout.dh_cc_census_completed_header

  override fun createViewHolder(
      inflater: LayoutInflater,
      parent: ViewGroup?,
      attachToRoot: Boolean
  ): CensusCompletedHeaderViewHolder {
    // Inflates with attachToRoot false, whatever value is passed in.
    return CensusCompletedHeaderViewHolder(
        inflater.inflate(R.layout.dh_cc_census_completed_header, parent, false)
    )
  }
}

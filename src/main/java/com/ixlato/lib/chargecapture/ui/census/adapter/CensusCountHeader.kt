/*
 * A parcelable list row that shows the number of patients in the census.
 */
package com.ixlato.lib.chargecapture.ui.census.adapter

import android.os.Parcelable
import android.view.LayoutInflater
import android.view.ViewGroup

import com.ixlato.lib.chargecapture.R

import kotlinx.android.parcel.Parcelize

@Parcelize
data class CensusCountHeader(val patientCount: Int) : CensusItem, Parcelable {

  /**
   * The id is the count itself, so the id of the row changes whenever the count does.
   */
  override fun getRecyclerId(): String =
     patientCount.toString()

  override fun getViewType(): Int =
     R.layout.dh_cc_census_count_header_item

  override fun createViewHolder(
      inflater: LayoutInflater,
      parent: ViewGroup?,
      attachToRoot: Boolean
  ): CensusCountHeaderViewHolder {
    // Passes attachToRoot through as given.
    return CensusCountHeaderViewHolder(
        inflater.inflate(R.layout.dh_cc_census_count_header_item, parent, attachToRoot)
    )
  }
}

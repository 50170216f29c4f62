/*
 * Maps a referring-physician JSON record and adapts it to the CcSelection list model. The private
 * physician id and name back the selection's id, name and recycler id, and each row inflates the
 * shared selection item layout into a CcSelectionViewHolder.
 */
package com.ixlato.lib.chargecapture.api.responses

import android.os.Parcelable
import android.view.LayoutInflater
import android.view.ViewGroup
import com.ixlato.lib.chargecapture.R
import com.ixlato.lib.chargecapture.ui.selection.CcSelection
import com.ixlato.lib.chargecapture.ui.selection.adapter.CcSelectionViewHolder
import com.ixlato.lib.component.recycler.simple.DhSimpleRecyclerBaseViewHolder
import com.squareup.moshi.Json
import kotlinx.android.parcel.Parcelize

@Parcelize
data class ReferringPhysician(@Json(name = "facilityId") private val facilityId: String = "",
                                       @Json(name = "referringPhysicianId") private val referringPhysicianId: String = "",
                                       @Json(name = "referringPhysicianName") private val referringPhysicianName: String = "") : Parcelable, CcSelection {

  /**
   * Getters only forward to the private fields, so data-class equality and parceling still use all
   * three constructor values, facilityId included.
   */
  override val id get() = referringPhysicianId
  override val name get() = referringPhysicianName
  override fun getRecyclerId() = referringPhysicianId
  override fun getViewType() = R.layout.dh_cc_selection_item
  override fun createViewHolder(inflater: LayoutInflater,
                                parent: ViewGroup?,
                                attachToRoot: Boolean): DhSimpleRecyclerBaseViewHolder<*> {
    // The view type doubles as the layout resource, so the inflated row always matches the type
    // reported to the list.
    val view = inflater.inflate(getViewType(), parent, attachToRoot)
    return CcSelectionViewHolder(view)
  }
}

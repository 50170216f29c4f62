/*
 * Maps a supervising-physician JSON record onto the CcSelection list model in the same way as the
 * referring-physician type. Here the JSON name overrides the interface's name directly, while the
 * private employee id backs both the selection id and the recycler id.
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
data class SupervisingPhysician(@Json(name = "supervisorEmployeeId") private val supervisorEmployeeId: String = "",
                                         @Json(name = "supervisingPhysicianName") override val name: String = "") : Parcelable, CcSelection {

  /**
   * Both id and recycler id come from the employee id, so the name never takes part in identifying
   * an entry.
   */
  override val id get() = supervisorEmployeeId
  override fun getRecyclerId() = supervisorEmployeeId
  override fun getViewType() = R.layout.dh_cc_selection_item
  override fun createViewHolder(inflater: LayoutInflater,
                                parent: ViewGroup?,
                                attachToRoot: Boolean): DhSimpleRecyclerBaseViewHolder<*> {
    // Inflates the layout named by getViewType, keeping the holder and the view type in step;
    // parent may be null.
    val view = inflater.inflate(getViewType(), parent, attachToRoot)
    return CcSelectionViewHolder(view)
  }
}

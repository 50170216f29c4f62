/*
 * Wraps a CptCode as a parcelable recycler row: its id joins the code and bill id, its view type
 * is the row layout resource, and createViewHolder inflates that same layout into a
 * CptCodeSharedViewHolder.
 */
package com.ixlato.lib.chargecapture.ui.summary.cpt.shared.adapter

import android.os.Parcelable
import android.view.LayoutInflater
import android.view.ViewGroup

import com.ixlato.lib.chargecapture.R
import com.ixlato.lib.chargecapture.api.responses.CptCode
import com.ixlato.lib.component.recycler.simple.DhSimpleRecyclerBaseViewHolder
import com.ixlato.lib.component.recycler.simple.IDhSimpleRecyclerItem

import kotlinx.android.parcel.Parcelize

@Parcelize
data class CptCodeSharedItem(val cptItem: CptCode) : IDhSimpleRecyclerItem, Parcelable {

  /**
   * Items with equal code and bill id share an id, for example code 99213 with bill id 7 gives
   * cpt_shared_item_99213_7.
   */
  override fun getRecyclerId() = "cpt_shared_item_${cptItem.code}_${cptItem.cptBillId}"

  override fun getViewType() = R.layout.dh_cc_cpt_code_item

  override fun createViewHolder(inflater: LayoutInflater,
                                parent: ViewGroup?,
                                attachToRoot: Boolean): DhSimpleRecyclerBaseViewHolder<*> {
    val view = inflater.inflate(viewType, parent, attachToRoot)
    return CptCodeSharedViewHolder(view)
  }

}

/*
 * A parcelable recycler item holding a locked answer; it uses the locked layout as its view type
 * and creates MaterialRecyclerViewHolderLocked to show the answer.
 */
package com.ixlato.lib.forms.views.material.adapter

import android.os.Parcel
import android.os.Parcelable
import android.view.LayoutInflater
import android.view.ViewGroup
import com.ixlato.lib.component.recycler.simple.DhSimpleRecyclerBaseViewHolder
import com.ixlato.lib.component.recycler.simple.IDhSimpleRecyclerItem
import com.ixlato.lib.forms.R

data class MaterialRecyclerItemLocked(val answer: String?):
    IDhSimpleRecyclerItem, Parcelable {

  /**
   * Restores the answer from a parcel; this must read in the same order writeToParcel writes.
   */
  constructor(parcel: Parcel) : this(
      parcel.readString())

  override fun getRecyclerId(): String {
    // A null answer gives an empty id, so all such items share one id.
    return answer ?: ""
  }

  override fun getViewType(): Int {
    return R.layout.dh_form_entry_material_recycler_item_view_locked
  }

  override fun createViewHolder(inflater: LayoutInflater, parent: ViewGroup?,
      attachToRoot: Boolean): DhSimpleRecyclerBaseViewHolder<*> {
    val view = inflater.inflate(getViewType(), parent, attachToRoot)
    return MaterialRecyclerViewHolderLocked(view)
  }

  override fun describeContents(): Int {
    // 0 because the parcel holds no file descriptors.
    return 0
  }

  override fun writeToParcel(parcel: Parcel, flags: Int) {
    parcel.writeString(answer)
  }

  companion object CREATOR : Parcelable.Creator<MaterialRecyclerItemLocked> {
    override fun createFromParcel(parcel: Parcel): MaterialRecyclerItemLocked {
      return MaterialRecyclerItemLocked(parcel)
    }

    override fun newArray(size: Int): Array<MaterialRecyclerItemLocked?> {
      return arrayOfNulls(size)
    }
  }

}

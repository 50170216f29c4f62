/*
 * A parcelable recycler item for a question's text and editable flag; it uses the question layout
 * and creates MaterialRecyclerViewHolderQuestion.
 */
package com.ixlato.lib.forms.views.material.adapter

import android.os.Parcel
import android.os.Parcelable
import android.view.LayoutInflater
import android.view.ViewGroup
import com.ixlato.lib.component.recycler.simple.DhSimpleRecyclerBaseViewHolder
import com.ixlato.lib.component.recycler.simple.IDhSimpleRecyclerItem
import com.ixlato.lib.forms.R

data class MaterialRecyclerItemQuestion(val question: String, val editiable: Boolean):
    IDhSimpleRecyclerItem, Parcelable {

  /**
   * Reads the string first and then the int, the same order writeToParcel uses; any non-zero int
   * restores as editable.
   */
  constructor(parcel: Parcel) : this(
      parcel.readString(),
      parcel.readInt() != 0) {
  }

  override fun getRecyclerId(): String {
    // The question text is the id, so two items with the same text share one id.
    return question
  }

  override fun getViewType(): Int {
    return R.layout.dh_form_entry_material_recycler_item_view_question
  }

  override fun createViewHolder(inflater: LayoutInflater, parent: ViewGroup?,
      attachToRoot: Boolean): DhSimpleRecyclerBaseViewHolder<*> {
    val view = inflater.inflate(getViewType(), parent, attachToRoot)
    return MaterialRecyclerViewHolderQuestion(view)
  }

  override fun describeContents(): Int {
    return 0
  }

  override fun writeToParcel(parcel: Parcel, flags: Int) {
    parcel.writeString(question)
    // Parcel has no boolean write here, so the flag is stored as 1 or 0.
    parcel.writeInt(if (editiable) 1 else 0)
  }

  companion object CREATOR : Parcelable.Creator<MaterialRecyclerItemQuestion> {
    override fun createFromParcel(parcel: Parcel): MaterialRecyclerItemQuestion {
      return MaterialRecyclerItemQuestion(parcel)
    }

    override fun newArray(size: Int): Array<MaterialRecyclerItemQuestion?> {
      return arrayOfNulls(size)
    }
  }

}

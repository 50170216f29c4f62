/*
 * A parcelable radio option built from a SelectionValue; it derives answer and display once in
 * init, and it creates MaterialRecyclerViewHolderRadio.
 */
package com.ixlato.lib.forms.views.material.adapter

import android.os.Parcel
import android.os.Parcelable
import android.view.LayoutInflater
import android.view.ViewGroup
import com.ixlato.lib.component.recycler.simple.DhSimpleRecyclerBaseViewHolder
import com.ixlato.lib.component.recycler.simple.IDhSimpleRecyclerItem
import com.ixlato.lib.forms.R
import com.ixlato.lib.forms.properties.SelectionValue

data class MaterialRecyclerItemRadio(private val selection: SelectionValue):
    IDhSimpleRecyclerItem, Parcelable {

  val answer: String
  val display: String

  /**
   * Restores the SelectionValue with this class's class loader; answer and display are then
   * derived again by init.
   */
  constructor(parcel: Parcel) : this(parcel.readParcelable(MaterialRecyclerItemRadio::class.java.classLoader)) {
  }

  init {
    // Falls back to display when answer is null; for example, answer null and display "Yes" gives
    // answer "Yes".
    answer = selection.answer ?: selection.display ?: ""
    display = selection.display ?: ""
  }

  override fun getRecyclerId(): String {
    // The answer is the id, which the radio holder compares with the selected id.
    return answer
  }

  override fun getViewType(): Int {
    return R.layout.dh_form_entry_material_recycler_item_view_radio
  }

  override fun createViewHolder(inflater: LayoutInflater, parent: ViewGroup?,
      attachToRoot: Boolean): DhSimpleRecyclerBaseViewHolder<*> {
    val view = inflater.inflate(getViewType(), parent, attachToRoot)
    return MaterialRecyclerViewHolderRadio(view)
  }

  override fun describeContents(): Int {
    return 0
  }

  override fun writeToParcel(parcel: Parcel, flags: Int) {
    // Only the selection is written, since the derived fields are rebuilt from it.
    parcel.writeParcelable(selection, flags)
  }

  companion object CREATOR : Parcelable.Creator<MaterialRecyclerItemRadio> {
    override fun createFromParcel(parcel: Parcel): MaterialRecyclerItemRadio {
      return MaterialRecyclerItemRadio(parcel)
    }

    override fun newArray(size: Int): Array<MaterialRecyclerItemRadio?> {
      return arrayOfNulls(size)
    }
  }

}

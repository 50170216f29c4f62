/*
 * A view holder for one radio option. It reports clicks on the row or the button to the
 * single-select listener and checks the button only when this item's id is the selected id.
 */
package com.ixlato.lib.forms.views.material.adapter

import android.view.View
import android.widget.RadioButton
import com.ixlato.lib.component.recycler.simple.single.DhSimpleRecyclerSingleSelectBaseViewHolder
import com.ixlato.lib.forms.R

class MaterialRecyclerViewHolderRadio(view: View): DhSimpleRecyclerSingleSelectBaseViewHolder<MaterialRecyclerItemRadio>(view),
    View.OnClickListener {

  init {
    val radioBtn = itemView.findViewById<RadioButton>(R.id.formMaterialQuestionRadio)
    radioBtn.setOnClickListener(this)
    itemView.setOnClickListener(this)
  }

  override fun onClick(v: View) {
    val radioBtn = itemView.findViewById<RadioButton>(R.id.formMaterialQuestionRadio)
    // The check state is flipped locally first, and the listener, if one is set, is then told this
    // position was toggled.
    radioBtn.isChecked = !radioBtn.isChecked
    singleSelectListener?.toggleSelection(adapterPosition)
  }

  override fun bindItem(item: MaterialRecyclerItemRadio) {
    val radioBtn = itemView.findViewById<RadioButton>(R.id.formMaterialQuestionRadio)
    radioBtn.text = item.display

    val selector = singleSelectListener
    // With no listener the comparison is null against a string, so the button is unchecked.
    radioBtn.isChecked = selector?.selectedId == item.getRecyclerId()
  }

}

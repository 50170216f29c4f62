/*
 * A view holder that shows a locked item's answer in a text view.
 */
package com.ixlato.lib.forms.views.material.adapter

import android.view.View
import android.widget.TextView
import com.ixlato.lib.component.recycler.simple.DhSimpleRecyclerBaseViewHolder
import com.ixlato.lib.forms.R

class MaterialRecyclerViewHolderLocked(view: View): DhSimpleRecyclerBaseViewHolder<MaterialRecyclerItemLocked>(view) {

  override fun bindItem(item: MaterialRecyclerItemLocked) {
    val lockedTv = itemView.findViewById<TextView>(R.id.formMaterialQuestionLockedTv)
    lockedTv.text = item.answer
  }

}

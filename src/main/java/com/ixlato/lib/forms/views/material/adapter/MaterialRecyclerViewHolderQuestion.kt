/*
 * A view holder that shows the question text and greys it out when the question is not editable.
 */
package com.ixlato.lib.forms.views.material.adapter

import android.view.View
import android.widget.TextView
import com.ixlato.lib.component.recycler.simple.DhSimpleRecyclerBaseViewHolder
import com.ixlato.lib.forms.R

class MaterialRecyclerViewHolderQuestion(view: View): DhSimpleRecyclerBaseViewHolder<MaterialRecyclerItemQuestion>(view) {

  override fun bindItem(item: MaterialRecyclerItemQuestion) {
    val questionTv = itemView.findViewById<TextView>(R.id.formMaterialQuestionTv)
    questionTv.text = item.question
    questionTv.isEnabled = item.editiable
  }

}

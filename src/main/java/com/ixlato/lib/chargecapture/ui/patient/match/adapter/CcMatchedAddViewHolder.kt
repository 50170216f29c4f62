/*
 * Binds the add-patient row by making this holder the button's click listener and forwarding each
 * tap to onAddButtonClickedListener.
 */
package com.ixlato.lib.chargecapture.ui.patient.match.adapter

import android.view.View
import android.widget.Button
import com.ixlato.lib.chargecapture.R
import com.ixlato.lib.component.recycler.simple.DhSimpleRecyclerBaseViewHolder

class CcMatchedAddViewHolder(view: View) :
    DhSimpleRecyclerBaseViewHolder<CcMatchedAdd>(view),
    View.OnClickListener
{

    var onAddButtonClickedListener: OnAddButtonClickedListener? = null

    override fun onClick(v: View) {
        // Nothing happens if the listener is unset.
        onAddButtonClickedListener?.onAddButtonClicked(v)
    }

    override fun unbindView() {
        super.unbindView()
        // Drops the listener on unbind; the adapter sets it again when the holder is next bound.
        onAddButtonClickedListener = null
    }

    override fun bindItem(item: CcMatchedAdd) {
        itemView.findViewById<Button>(R.id.matchItemBtnAddPatient).apply {
            setOnClickListener(this@CcMatchedAddViewHolder)
        }
    }

    interface OnAddButtonClickedListener {
        fun onAddButtonClicked(view:View)
    }
}

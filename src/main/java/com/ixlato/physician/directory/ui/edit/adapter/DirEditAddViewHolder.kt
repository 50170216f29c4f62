/*
 * Row holder for DirEditAdd that shows its title and reports a tap anywhere on the row to the
 * listener.
 */
package com.ixlato.physician.directory.ui.edit.adapter

import android.view.View
import kotlinx.android.synthetic.main.pc_dir_edit_add.view.*

class DirEditAddViewHolder(
    view: View
) : DirEditBaseViewHolder<DirEditAdd>(view), View.OnClickListener {

    init {
        itemView.setOnClickListener(this)
    }

    override fun onClick(v: View) {
        // With a null listener the tap does nothing.
        listener?.onEditAddClicked(v, getItem())
    }

    override fun bindItem(item: DirEditAdd) {
        super.bindItem(item)
        itemView.editAddTv.setText(item.titleResId)
    }

}

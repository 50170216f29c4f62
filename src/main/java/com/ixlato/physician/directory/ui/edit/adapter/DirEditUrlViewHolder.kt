/*
 * Binds a URL item to a text field that updates item.url as the user types. It also wires the
 * row's action view to ask the listener to remove the item.
 */
package com.ixlato.physician.directory.ui.edit.adapter

import android.view.View
import com.ixlato.lib.component.rx.observeInput
import com.ixlato.physician.directory.R
import io.reactivex.disposables.CompositeDisposable
import kotlinx.android.synthetic.main.pc_dir_edit_url.view.*

class DirEditUrlViewHolder(view: View) : DirEditBaseViewHolder<DirEditUrl>(view), View.OnClickListener {

    init {
        itemView.editUrlAction.setOnClickListener(this)
    }

    // Only clicks from the action view are forwarded. The item passed is the one currently bound,
    // taken from getItem().
    override fun onClick(v: View) {
        if (v.id == R.id.editUrlAction) {
            listener?.onEditRemoveClicked(v, getItem())
        }
    }

    override fun bindItem(item: DirEditUrl) {
        super.bindItem(item)

        itemView.editUrlField.setText(item.url)

        compositeDisposable = CompositeDisposable().apply {
            add(itemView.editUrlField
                .observeInput()
                .subscribe {
                    item.url = it
                })
        }
    }
}

/*
 * Binds a note item to its text field and keeps item.note in step with what the user types.
 */
package com.ixlato.physician.directory.ui.edit.adapter

import android.view.View
import com.ixlato.lib.component.rx.observeInput
import io.reactivex.disposables.CompositeDisposable
import kotlinx.android.synthetic.main.pc_dir_edit_notes.view.*

class DirEditNotesViewHolder(view: View) : DirEditBaseViewHolder<DirEditNotes>(view) {

    override fun bindItem(item: DirEditNotes) {
        super.bindItem(item)

        itemView.editNotesField.setText(item.note)

        // Each text emitted by the field overwrites item.note, so the item holds the edited note
        // without a separate save step.
        compositeDisposable = CompositeDisposable().apply {
            add(itemView.editNotesField
                .observeInput()
                .subscribe {
                    item.note = it
                })
        }
    }
}

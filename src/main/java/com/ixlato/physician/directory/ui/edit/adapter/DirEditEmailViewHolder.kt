/*
 * Binds one email row of the edit list. The text field starts with the item's email, and every
 * value observed from the field is written back into that same item. Tapping the action icon sends
 * a remove request for the bound item to the listener.
 */
package com.ixlato.physician.directory.ui.edit.adapter

import android.view.View
import android.widget.ImageView
import com.ixlato.lib.component.rx.observeInput
import com.ixlato.physician.directory.R
import com.google.android.material.textfield.TextInputEditText
import io.reactivex.disposables.CompositeDisposable

class DirEditEmailViewHolder(view: View) : DirEditBaseViewHolder<DirEditEmail>(view), View.OnClickListener {

    init {
        view.findViewById<ImageView>(R.id.editEmailAction).setOnClickListener(this)
    }

    override fun onClick(v: View) {
        if (v.id == R.id.editEmailAction) {
            listener?.onEditRemoveClicked(v, getItem())
        }
    }

    override fun bindItem(item: DirEditEmail) {
        super.bindItem(item)

        itemView.findViewById<TextInputEditText>(R.id.editEmailField).setText(item.email)

        // Each bind creates a new container for the field subscription and stores it in
        // compositeDisposable.
        val disp = CompositeDisposable()
        disp.add(
            itemView.findViewById<TextInputEditText>(R.id.editEmailField)
                .observeInput().subscribe { item.email = it })
        compositeDisposable = disp


    }

}

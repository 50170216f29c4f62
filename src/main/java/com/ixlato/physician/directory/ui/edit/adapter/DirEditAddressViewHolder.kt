/*
 * Holder that shows a DirEditAddress in five text fields, copies every edit back into that same
 * item, and reports its action button as a remove request.
 */
package com.ixlato.physician.directory.ui.edit.adapter

import android.view.View
import com.ixlato.lib.component.rx.observeInput
import com.ixlato.physician.directory.R
import io.reactivex.disposables.CompositeDisposable
import kotlinx.android.synthetic.main.pc_dir_edit_address.view.*

class DirEditAddressViewHolder(
    view: View
) : DirEditBaseViewHolder<DirEditAddress>(view), View.OnClickListener {

    init {
        itemView.editAddressAction.setOnClickListener(this)
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.editAddressAction -> listener?.onEditRemoveClicked(v, getItem())
        }
    }

    override fun bindItem(item: DirEditAddress) {
        // Disposes subscriptions left from the previous item, so a recycled view never writes into
        // an item it no longer shows.
        super.bindItem(item)
        // Fields are filled before any subscription exists, so these setText calls cannot reach
        // the subscribers.
        itemView.editAddressEtCity.setText(item.city)
        itemView.editAddressEtName.setText(item.name)
        itemView.editAddressEtState.setText(item.state)
        itemView.editAddressEtStreet.setText(item.street)
        itemView.editAddressEtZip.setText(item.zip)

        // Stored in the base class, which disposes it on unbind or on the next bind.
        compositeDisposable = CompositeDisposable().apply {
            add(itemView.editAddressEtCity.observeInput().subscribe { item.city = it })
            add(itemView.editAddressEtName.observeInput().subscribe { item.name = it })
            add(itemView.editAddressEtState.observeInput().subscribe { item.state = it })
            add(itemView.editAddressEtStreet.observeInput().subscribe { item.street = it })
            add(itemView.editAddressEtZip.observeInput().subscribe { item.zip = it })
        }
    }

}

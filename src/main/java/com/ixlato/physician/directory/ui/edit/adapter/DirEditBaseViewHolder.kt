/*
 * Base holder for edit rows that keeps the adapter-assigned listener and owns the Rx subscriptions
 * a subclass creates in bindItem, disposing them on every rebind and unbind.
 */
package com.ixlato.physician.directory.ui.edit.adapter

import android.view.View
import com.ixlato.lib.component.recycler.simple.DhSimpleRecyclerBaseViewHolder
import io.reactivex.disposables.CompositeDisposable

abstract class DirEditBaseViewHolder<T : DirEditItem>(
    view: View
) : DhSimpleRecyclerBaseViewHolder<T>(view) {

    var listener: DirEditListener? = null

    protected var compositeDisposable: CompositeDisposable? = null

    /**
     * Clearing the field after disposing makes a second call do nothing.
     */
    private fun dispose() {
        compositeDisposable?.dispose()
        compositeDisposable = null
    }

    override fun unbindView() {
        super.unbindView()
        dispose()
    }

    override fun bindItem(item: T) {
        dispose()
    }

}

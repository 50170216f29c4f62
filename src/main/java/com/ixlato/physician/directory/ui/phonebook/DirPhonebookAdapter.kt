/*
 * Multi-select list adapter for phonebook entries. Besides the base class's listener binding, it
 * gives each DirPhonebookViewHolder it binds the phonebook item listener, so that taps on a row's
 * number reach the controller.
 */
package com.ixlato.physician.directory.ui.phonebook

import android.content.Context
import com.ixlato.lib.component.recycler.simple.DhSimpleRecyclerBaseViewHolder
import com.ixlato.lib.component.recycler.simple.multi.DhSimpleRecyclerAdapterMultiSelect
import com.ixlato.physician.directory.ui.phonebook.phonebookItems.IDirPhonebook
import com.ixlato.physician.directory.ui.phonebook.viewholders.DirPhonebookViewHolder

class DirPhonebookAdapter(context: Context,
                          multiSelectListener: DhSimpleRecyclerAdapterMultiSelect.MultiSelectListener,
                          private val phoneListener: DirPhonebookViewHolder.PhonebookItemListener) : DhSimpleRecyclerAdapterMultiSelect<IDirPhonebook>(context, multiSelectListener) {

    override fun onBindViewHolderListeners(item: IDirPhonebook, holder: DhSimpleRecyclerBaseViewHolder<*>) {
        // The super call keeps the base multi-select binding in place before the extra listener is
        // set.
        super.onBindViewHolderListeners(item, holder)
        // Holders of any other type get no phone listener.
        if (holder is DirPhonebookViewHolder) {
            holder.listener = phoneListener
        }
    }
}

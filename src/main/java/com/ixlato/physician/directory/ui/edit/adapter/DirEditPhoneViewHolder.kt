/*
 * Binds a phone item to a type spinner, a masked number field and an extension field, and pushes
 * each edit back into the item. The constructor fills the spinner, sets the remove click and adds
 * the mask watcher once per holder. bindItem then fills the views from the item and subscribes to
 * their input.
 */
package com.ixlato.physician.directory.ui.edit.adapter

import android.view.View
import com.ixlato.lib.component.adapter.DhStringSpinnerAdapter
import com.ixlato.lib.component.rx.observeInput
import com.ixlato.lib.component.ui.DhMaskTextWatcher
import com.ixlato.lib.component.utils.DhUtils
import com.ixlato.physician.directory.R
import io.reactivex.disposables.CompositeDisposable
import kotlinx.android.synthetic.main.pc_dir_edit_phone.view.*

class DirEditPhoneViewHolder(view: View) : DirEditBaseViewHolder<DirEditPhone>(view), View.OnClickListener {

    private val typeAdapter: DhStringSpinnerAdapter =
        DhStringSpinnerAdapter(view.context, false, R.layout.pc_dir_edit_type_spinner_item,
            R.layout.pc_dir_edit_type_spinner_dropdown_item)
    private val typeList: List<String>
    private val phoneMaskFormatter = DhMaskTextWatcher.PhoneFormatter

    init {
        // Type choices come from a string array resource; bindItem uses the same list to find the
        // spinner position of item.type.
        typeList = view.resources.getStringArray(R.array.pc_dir_edit_phone_types).toList()
        itemView.editPhoneSpinnerType.adapter = typeAdapter
        typeAdapter.addAll(typeList, true, true)
        itemView.editPhoneAction.setOnClickListener(this)
        itemView.editPhoneFieldNumber.addTextChangedListener(DhMaskTextWatcher(phoneMaskFormatter))
    }

    override fun onClick(v: View) {
        if (v.id == R.id.editPhoneAction) {
            listener?.onEditRemoveClicked(v, getItem())
        }
    }


    override fun bindItem(item: DirEditPhone) {
        super.bindItem(item)

        // The stored number has no mask, so it is formatted for display before being put in the
        // field.
        itemView.editPhoneFieldNumber.setText(DhUtils.formatPhoneNumber(item.number))
        itemView.editPhoneFieldExt.setText(item.extension)

        val currentTypeIndex = typeList.indexOf(item.type)
        // A type missing from the resource array makes indexOf return -1, so the spinner falls
        // back to the first entry.
        itemView.editPhoneSpinnerType.setSelection(if (currentTypeIndex < 0) 0 else currentTypeIndex)

        compositeDisposable = CompositeDisposable().apply {
            add(itemView.editPhoneFieldNumber
                .observeInput()
                .map {
                    // Strips the mask the text watcher added, so item.number keeps only the raw
                    // digits the user entered.
                    phoneMaskFormatter.removeMaskOnText(it)
                }
                .subscribe {
                    item.number = it
                })

            add(itemView.editPhoneFieldExt
                .observeInput()
                .subscribe {
                    item.extension = it
                })

            add(itemView.editPhoneSpinnerType.observeInput(typeAdapter)
                .subscribe {
                item.type = it
            })
        }
    }
}

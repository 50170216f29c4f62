/*
 * Fills the header row from a DirEditHeader. It shows editable text fields or static text
 * depending on canEditInfo, and marks missing names when the item asks for error display. The
 * photo button works only when canEditPicture is set, and it forwards clicks to the listener. When
 * the info is editable, input from the four fields is copied back into the item, so the item
 * always holds the user's latest text.
 */
package com.ixlato.physician.directory.ui.edit.adapter

import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import com.ixlato.lib.component.rx.observeInput
import com.ixlato.lib.component.utils.DhUtils
import com.ixlato.physician.directory.R
import com.google.android.material.textfield.TextInputEditText
import com.squareup.picasso.Picasso
import io.reactivex.disposables.CompositeDisposable

class DirEditHeaderViewHolder(view: View) : DirEditBaseViewHolder<DirEditHeader>(view), View.OnClickListener {

    override fun onClick(v: View) {
        // Checks canEditPicture again even though bindItem already removes the listener in that
        // case.
        if (v.id == R.id.editHeaderBtnImage && getItem().canEditPicture) {
            listener?.onEditUploadPhotoClicked(v, getItem())
        }
    }

    override fun bindItem(item: DirEditHeader) {
        super.bindItem(item)

        itemView.findViewById<TextInputEditText>(R.id.editHeaderEtFirstName).setText(item.firstName)
        itemView.findViewById<TextInputEditText>(R.id.editHeaderEtLastName).setText(item.lastName)
        itemView.findViewById<TextInputEditText>(R.id.editHeaderEtDepartment).setText(item.titles)
        itemView.findViewById<TextInputEditText>(R.id.editHeaderEtCredentials).setText(item.credentials)

        // Errors appear only when the item is invalid and the item also asks to show them. A fresh
        // form with empty names therefore stays unmarked.
        if (!item.isValid() && item.showErrorState()) {
            val errMsg = context.getString(R.string.pc_dir_edit_required)
            // The last name is checked before the first name, so when both are empty both fields
            // get the error. lastField then ends on the first name field, which is the one
            // focused.
            var lastField: TextInputEditText? = null
            if (!item.isLastNameValid) {
                lastField = itemView.findViewById(R.id.editHeaderEtLastName)
                lastField?.error = errMsg
            }
            if (!item.isFirstNameValid) {
                lastField = itemView.findViewById(R.id.editHeaderEtFirstName)
                lastField?.error = errMsg
            }
            lastField?.let {
                // Focus the topmost field with an error and move the cursor to its end
                it.requestFocus()
                it.setSelection(it.length())
            }

        }

        itemView.findViewById<TextView>(R.id.editHeaderTvName).apply {
            text = item.fullName
        }

        itemView.findViewById<TextView>(R.id.editHeaderTvTitles).apply {
            text = item.titles
        }

        itemView.findViewById<TextView>(R.id.editHeaderTvCredentials).apply {
            text = item.credentials
        }

        // Show static name and titles and credentials across the header

        DhUtils.setViewVisibility(itemView.findViewById(R.id.editHeaderTvName),
            item.fullName.isNotEmpty())


        DhUtils.setViewVisibility(
            itemView.findViewById(R.id.editHeaderTvTitles),
            item.titles.isNotEmpty())

        DhUtils.setViewVisibility(itemView.findViewById(R.id.editHeaderTvCredentials),
            item.credentials.isNotEmpty())


        DhUtils.setViewVisibility(
            itemView.findViewById(R.id.editHeaderBtnImage)
            , item.showPicture)

        // A null listener makes taps on the picture button do nothing when the picture cannot be
        // edited.
        itemView.findViewById<FrameLayout>(R.id.editHeaderBtnImage).setOnClickListener(
            if (item.canEditPicture) {
                this
            } else {
                null
            }
        )

        DhUtils.setViewVisibility(itemView.findViewById(R.id.editHeaderAddImageHint),
            item.canEditPicture)

        // A local imageFile takes priority over imageUrl. With neither set, the drawable is
        // cleared so a previously bound picture does not remain. When showPicture is false, the
        // image view is left untouched.
        if (item.showPicture) {
            item.imageFile?.let {
                Picasso.with(itemView.context).load(it).into(itemView.findViewById<ImageView>(R.id.editHeaderIvProfile))
            } ?: run {
                if (!item.imageUrl.isNullOrEmpty()) {
                    Picasso.with(itemView.context).load(item.imageUrl).into(itemView.findViewById<ImageView>(R.id.editHeaderIvProfile))
                } else {
                    itemView.findViewById<ImageView>(R.id.editHeaderIvProfile).apply {
                        this.setImageDrawable(null)
                    }
                }
            }
        }

        // Edit or show static information
        DhUtils.setViewVisibility(itemView.findViewById(R.id.editHeaderLayoutEdit), item.canEditInfo)
        // The edit layout and the static layout are always opposite, so exactly one of them is
        // visible.
        DhUtils.setViewVisibility(itemView.findViewById(R.id.editHeaderLayoutStatic), !item.canEditInfo)

        // Subscriptions are made only for editable info. For read-only headers, this method does
        // not reassign compositeDisposable.
        if (item.canEditInfo) {
            val disp = CompositeDisposable()
            disp.add(itemView.findViewById<TextInputEditText>(R.id.editHeaderEtFirstName)
                .observeInput().subscribe { item.firstName = it })
            disp.add(itemView.findViewById<TextInputEditText>(R.id.editHeaderEtLastName)
                .observeInput().subscribe { item.lastName = it })
            disp.add(itemView.findViewById<TextInputEditText>(R.id.editHeaderEtDepartment)
                .observeInput().subscribe { item.titles = it })
            disp.add(itemView.findViewById<TextInputEditText>(R.id.editHeaderEtCredentials)
                .observeInput().subscribe { item.credentials = it })
            compositeDisposable = disp
        }


    }
}

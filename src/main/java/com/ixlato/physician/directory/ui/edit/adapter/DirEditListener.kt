/*
 * Callbacks a host receives from edit rows: photo upload on a header, adding an entry and removing
 * an item.
 */
package com.ixlato.physician.directory.ui.edit.adapter

import android.view.View

interface DirEditListener {
    fun onEditUploadPhotoClicked(view: View, item: DirEditHeader)
    fun onEditAddClicked(view: View, item: DirEditAdd)
    fun onEditRemoveClicked(view: View, item: DirEditItem)
}

/*
 * Loads and saves the current user's own directory entry through PcDirApiClient. Loading maps the
 * server's fields into edit items in a fixed order: header, addresses, add-address entry, phones
 * and pagers, add-phone entry, then notes. Saving sends a profile update built from the edited
 * list. If the header holds a new image, the image is uploaded first and its returned URL goes
 * into the update.
 */
package com.ixlato.physician.directory.ui.edit

import com.ixlato.physician.directory.api.PcDirApiClient
import com.ixlato.physician.directory.api.responses.DirectoryPostImageResponse
import com.ixlato.physician.directory.models.fields.DirectoryFieldAddress
import com.ixlato.physician.directory.models.fields.DirectoryFieldHeader
import com.ixlato.physician.directory.models.fields.DirectoryFieldPager
import com.ixlato.physician.directory.models.fields.DirectoryFieldPhone
import com.ixlato.physician.directory.ui.edit.adapter.DirEditAdd
import com.ixlato.physician.directory.ui.edit.adapter.DirEditAddress
import com.ixlato.physician.directory.ui.edit.adapter.DirEditHeader
import com.ixlato.physician.directory.ui.edit.adapter.DirEditItem
import com.ixlato.physician.directory.ui.edit.adapter.DirEditNotes
import com.ixlato.physician.directory.ui.edit.adapter.DirEditPhone
import io.reactivex.Observable
import java.io.File

class DirEditInteractorMe(private val canEditImage: Boolean) :
        DirEditContract.Interactor {

    private val client = PcDirApiClient()

    override fun getCurrentItems(): Observable<List<DirEditItem>> {

        return client.getMe().map { directoryResponse ->
            val addressItems = mutableListOf<DirEditAddress>()
            val phoneItems = mutableListOf<DirEditPhone>()
            // The header and notes items exist even when no header field arrives, so the list
            // always has one of each; a later header field overwrites an earlier one.
            val headerItem = DirEditHeader("Me", false, canEditImage, true)
            val notesItem = DirEditNotes()
            // A null field list yields only the header, the two add entries and the notes; fields
            // of any other type are skipped.
            directoryResponse.fields?.forEach {
                when (it) {
                    is DirectoryFieldHeader -> {
                        headerItem.firstName = it.name ?: ""
                        headerItem.titles = it.data?.getFormattedTitles() ?: ""
                        headerItem.imageUrl = it.data?.picture
                        notesItem.note = it.data?.notes ?: ""
                    }
                    is DirectoryFieldAddress -> {
                        // Each address is numbered one above the count so far, giving 1, 2, 3.
                        addressItems += DirEditAddress(
                                addressItems.size + 1,
                                it.data?.name ?: "",
                                it.data?.street ?: "",
                                it.data?.city ?: "",
                                it.data?.state ?: "",
                                it.data?.zip ?: "")
                    }
                    is DirectoryFieldPhone -> {
                        phoneItems += DirEditPhone(
                                phoneItems.size + 1,
                                it.name ?: "",
                                it.phone ?: "",
                                it.extension ?: "")
                    }
                    is DirectoryFieldPager -> {
                        // Pagers share numbering with phones: a phone, a pager and then a phone
                        // get 1, 2 and 3. The pager's data is passed as the number.
                        phoneItems += DirEditPhone(
                                phoneItems.size + 1,
                                it.name ?: "",
                                it.data ?: "")
                    }
                }
            }
            val itemsList = mutableListOf<DirEditItem>()
            itemsList += headerItem
            itemsList += addressItems
            itemsList += DirEditAdd.ADD_ADDRESS
            itemsList += phoneItems
            itemsList += DirEditAdd.ADD_PHONE
            itemsList += notesItem
            itemsList
        }
    }

    private fun postImage(file: File): Observable<DirectoryPostImageResponse> {
        return client.postImage(file)
    }

    override fun saveItems(itemList: List<DirEditItem>): Observable<Boolean> {
        // first throws NoSuchElementException if the list has no header.
        val header = itemList.first { it is DirEditHeader } as DirEditHeader
        // With an image file, the upload must finish first because its URL goes into the update;
        // otherwise the image URL is null.
        val observable = header.imageFile?.let { imageFile ->
            postImage(imageFile)
                    .flatMap { response ->
                        val data = DirEditPostDataMe(itemList, response.imageUrl)
                        client.sendProfileUpdate(data.toJson())
                    }
        } ?: run {
            val data = DirEditPostDataMe(itemList, null)
            client.sendProfileUpdate(data.toJson())
        }

        // Any completed update becomes true; errors pass through unchanged.
        return observable.map { true }
    }
}

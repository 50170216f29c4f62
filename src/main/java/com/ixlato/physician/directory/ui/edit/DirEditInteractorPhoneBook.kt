/*
 * Builds the ordered rows of the phonebook edit screen and saves edited rows back through the API
 * client. When the id is empty, it emits a blank header and the four add rows without any network
 * call. Otherwise it fetches the entry and maps it to rows. Saving converts the rows with
 * DirEditPostDataPhoneBook and uses the same id test to choose between create and update.
 */
package com.ixlato.physician.directory.ui.edit

import com.ixlato.physician.directory.api.PcDirApiClient
import com.ixlato.physician.directory.ui.edit.adapter.DirEditAdd
import com.ixlato.physician.directory.ui.edit.adapter.DirEditAddress
import com.ixlato.physician.directory.ui.edit.adapter.DirEditEmail
import com.ixlato.physician.directory.ui.edit.adapter.DirEditHeader
import com.ixlato.physician.directory.ui.edit.adapter.DirEditItem
import com.ixlato.physician.directory.ui.edit.adapter.DirEditPhone
import com.ixlato.physician.directory.ui.edit.adapter.DirEditUrl

import io.reactivex.Observable

class DirEditInteractorPhoneBook(private val id: String) : DirEditContract.Interactor {

	private val client = PcDirApiClient()

	override fun getCurrentItems(): Observable<List<DirEditItem>> {


		// An empty id marks a new entry, so nothing is fetched.
		return if (id.isEmpty()) {
			Observable.just(listOf(
					DirEditHeader("", true, false, false),
					DirEditAdd.ADD_PHONE,
					DirEditAdd.ADD_ADDRESS,
					DirEditAdd.ADD_EMAIL,
					DirEditAdd.ADD_URL        ))
		} else {
			client.getPhonebook(id).map {
				val ret = mutableListOf<DirEditItem>()
				ret.add(DirEditHeader("", true, false, false, it.firstname ?: "", it.lastname
						?: "", it.title ?: "", it.suffix ?: ""))
				// Rows are numbered from 1 by list position. A null phone list adds no rows, so
				// two phones give rows 1 and 2 before the add-phone row.
				ret.addAll(it.phones?.mapIndexed { i, it ->
					DirEditPhone(i + 1, it.type
							?: "", it.number ?: "", it.extension ?: "")
				} ?: emptyList())
				ret.add(DirEditAdd.ADD_PHONE)
				ret.addAll(it.addresses?.mapIndexed { i, item ->
					DirEditAddress(i + 1, item.name
							?: "", item.street ?: "", item.city ?: "", item.state
							?: "", item.zip ?: "")
				} ?: emptyList())
				ret.add(DirEditAdd.ADD_ADDRESS)
				// Email and url each hold one value, so the screen shows either the single row
				// numbered 1 or its add row, never both.
				if (it.email.isNullOrEmpty()) {
					ret.add(DirEditAdd.ADD_EMAIL)
				} else {
					ret.add(DirEditEmail(1, it.email ?: ""))
				}
				if (it.url.isNullOrEmpty()) {
					ret.add(DirEditAdd.ADD_URL)
				} else {
					ret.add(DirEditUrl(1, it.url ?: ""))
				}
				ret
			}

		}

	}

	override fun saveItems(items: List<DirEditItem>): Observable<Boolean> {
		return Observable.just(items)
				.map { DirEditPostDataPhoneBook(it).toJson() }.flatMap { if (id.isEmpty()) {
					client.createPhoneBook(it)
				} else {
					client.updatePhonebook(id, it)
				} }
				.map { true }
	}

}

/*
 * Turns edit rows into a PostPhonebook request body. Phone and address rows become phonebook items
 * appended in row order. Email, url and header rows each set single fields, so a later row of the
 * same kind overwrites an earlier one. Add rows and any other kinds are ignored.
 */
package com.ixlato.physician.directory.ui.edit

import com.ixlato.physician.directory.api.post.PostPhonebook
import com.ixlato.physician.directory.api.responses.PhonebookAddressItem
import com.ixlato.physician.directory.api.responses.PhonebookPhoneItem
import com.ixlato.physician.directory.ui.edit.adapter.DirEditAddress
import com.ixlato.physician.directory.ui.edit.adapter.DirEditEmail
import com.ixlato.physician.directory.ui.edit.adapter.DirEditHeader
import com.ixlato.physician.directory.ui.edit.adapter.DirEditItem
import com.ixlato.physician.directory.ui.edit.adapter.DirEditPhone
import com.ixlato.physician.directory.ui.edit.adapter.DirEditUrl

data class DirEditPostDataPhoneBook(val items: List<DirEditItem>) {

	fun toJson(): PostPhonebook {
		val ret = PostPhonebook()
		items.forEach {
			when (it) {
				is DirEditPhone -> {
					// The safe call skips the add when phones is null, so the row is silently lost
					// then.
					ret.phones?.add(PhonebookPhoneItem(it.type, it.number, it.extension))
				}
				is DirEditAddress -> ret.addresses?.add(PhonebookAddressItem(it.name, it.street, it.city, it.state, it.zip))
				is DirEditEmail -> ret.email = it.email
				is DirEditUrl -> ret.url = it.url
				is DirEditHeader-> {
					ret.firstname = it.firstName
					ret.lastname = it.lastName
					ret.title = it.titles
					ret.suffix = it.credentials
				}
			}
		}
		return ret
	}

}

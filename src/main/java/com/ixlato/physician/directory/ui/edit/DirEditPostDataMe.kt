/*
 * Turns edit rows and an image url into a PostMe request. Phone and address rows go into the
 * request's lists only when those lists are non-null. The last notes row wins, and any other row
 * kind is dropped.
 */
package com.ixlato.physician.directory.ui.edit

import com.ixlato.physician.directory.api.post.PostMe
import com.ixlato.physician.directory.ui.edit.adapter.DirEditAddress
import com.ixlato.physician.directory.ui.edit.adapter.DirEditItem
import com.ixlato.physician.directory.ui.edit.adapter.DirEditNotes
import com.ixlato.physician.directory.ui.edit.adapter.DirEditPhone

data class DirEditPostDataMe(val items: List<DirEditItem>, val imageUrl: String?) {

	fun toJson(): PostMe {
		val ret = PostMe(image = imageUrl)
		items.forEach {
			when (it) {
				is DirEditPhone -> ret.phones?.add(it)
				is DirEditAddress -> ret.addresses?.add(it)
				is DirEditNotes -> ret.notes = it.note
			}
		}
		return ret
	}

}

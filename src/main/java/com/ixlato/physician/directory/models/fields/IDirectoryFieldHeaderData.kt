/*
 * Declares read access to a directory header's titles, picture and notes, plus one joined title
 * string, and extends Parcelable.
 */
package com.ixlato.physician.directory.models.fields

import android.os.Parcelable

interface IDirectoryFieldHeaderData : Parcelable {

    val titles: List<String>?

    val picture: String?

    val notes: String?

    fun getFormattedTitles(): String
}

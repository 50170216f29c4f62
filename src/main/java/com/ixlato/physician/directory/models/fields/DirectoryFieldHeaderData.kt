/*
 * Holds a directory header's titles, picture and notes, read from the JSON keys title, picture and
 * notes and parceled in that order. The public properties return the underscore constructor values
 * unchanged. getFormattedTitles joins the titles into one multi-line string.
 */
package com.ixlato.physician.directory.models.fields

import android.os.Parcel
import android.os.Parcelable
import com.squareup.moshi.Json

internal data class DirectoryFieldHeaderData constructor(
        @Json(name = "title")
        val _titles: List<String>? = emptyList(),
        @Json(name = "picture")
        val _picture: String? = "",
        @Json(name = "notes")
        val _notes: String? = ""
) : IDirectoryFieldHeaderData, Parcelable {

    override val titles: List<String>?
        get() = _titles

    override val picture: String?
        get() = _picture

    override val notes: String?
        get() = _notes

    /**
     * Each title is prefixed with a newline, and trim then removes the leading one along with any
     * outer whitespace. For example, ["MD", "Chief"] gives "MD\nChief". Null or empty titles give
     * "".
     */
    override fun getFormattedTitles(): String {
        var formattedTitles = ""

        _titles?.forEach { title ->
            formattedTitles += "\n" + title
        }

        return formattedTitles.trim()
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeStringList(_titles)
        dest.writeString(_picture)
        dest.writeString(_notes)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<DirectoryFieldHeaderData> = object : Parcelable.Creator<DirectoryFieldHeaderData> {
            // The parcel values are passed explicitly, so the constructor defaults do not apply
            // here. A null list written by writeStringList comes back as null, not as an empty
            // list.
            override fun createFromParcel(source: Parcel): DirectoryFieldHeaderData {
                return DirectoryFieldHeaderData(
                        _titles = source.createStringArrayList(),
                        _picture = source.readString(),
                        _notes = source.readString())
            }

            override fun newArray(size: Int): Array<DirectoryFieldHeaderData?> {
                return arrayOfNulls(size)
            }
        }
    }
}

/*
 * Describes a parcelable bookmark entry; entries whose type is "header" act as section headers.
 */
package com.ixlato.lib.bookmark.models

import android.os.Parcelable

interface DhBookmark : Parcelable {
    val name: String?
    val type: String?
    val headerFor: String?
    val id: String?
    val isHeader: Boolean

    companion object {
        val TYPE_HEADER = "header"
    }
}

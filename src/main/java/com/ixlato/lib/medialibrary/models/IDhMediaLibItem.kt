/*
 * Declares the read-only view of a media library item, Parcelable so it can be written to a
 * Parcel, with MIME constants that implementations match against type.
 */
package com.ixlato.lib.medialibrary.models

import android.os.Parcelable

interface IDhMediaLibItem : Parcelable {

    companion object {
        const val VIDEO = "video/"
        const val IMAGE = "image/"
        const val PDF = "application/pdf"
    }

    val notes: String?
    val thumbnailUrl: String?
    val url: String?
    val type: String?
    val originalFilename: String?
    val remoteId: String?
    val filePath: String?
    val thumbnailFilePath: String?
    val localImage: String
    val isCompressed: Boolean

    val isImage: Boolean

    val isVideo: Boolean

    val isPdf: Boolean
}

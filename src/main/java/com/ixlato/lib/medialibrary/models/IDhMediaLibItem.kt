package com.ixlato.lib.medialibrary.models

import android.os.Parcelable

interface IDhMediaLibItem : Parcelable {

    companion object {
        /**
         * Matched with contains against getType. VIDEO and IMAGE are MIME prefixes, and PDF is a
         * full MIME type.
         */
        const val VIDEO = "video/"
        const val IMAGE = "image/"
        const val PDF = "application/pdf"
    }

    fun getNotes(): String?
    fun getThumbnailUrl(): String?
    fun getUrl(): String?
    fun getType(): String?
    fun getOriginalFilename(): String?
    fun getRemoteId(): String?
    fun getFilePath(): String?
    fun getThumbnailFilePath(): String?
    fun getLocalImage(): String
    fun isCompressed(): Boolean

    fun isImage(): Boolean

    fun isVideo(): Boolean

    fun isPdf(): Boolean
}

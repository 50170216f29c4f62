/*
 * Holds one media library item as a data class that Gson maps to and from JSON through its @Expose
 * and @SerializedName fields, and that Android parcels through @Parcelize. Items come from the
 * primary constructor, the no-argument constructor or the Builder, and getDbItem copies the fields
 * into a DhMediaLibItemDb. The type field, a MIME type string, drives isImage, isVideo and isPdf.
 * isVideo in turn decides which local path localImage returns. equals and hashCode use the same
 * seven fields, so the two stay consistent.
 */
package com.ixlato.lib.medialibrary.models

import android.text.TextUtils
import com.ixlato.lib.medialibrary.models.db.DhMediaLibItemDb
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import kotlinx.android.parcel.Parcelize

@Parcelize
data class DhMediaLibItemImpl(
    @Expose @SerializedName("notes") override var notes: String? = null,
    @Expose @SerializedName("thumbnail_url") override var thumbnailUrl: String? = null,
    @Expose @SerializedName("url") override var url: String? = null,
    @Expose @SerializedName("type") override var type: String? = null,
    @Expose @SerializedName("original_filename") override val originalFilename: String? = null,
    @Expose @SerializedName("file_path") override var filePath: String? = null,
    override var thumbnailFilePath: String? = null,
    @Expose @SerializedName("compressed") var compressed: Boolean,
    @Expose @SerializedName("id") override var remoteId: String? = null,
    var localId: String? = null
    ) : IDhMediaLibItem {
        companion object {
            @JvmField
            val EMPTY = DhMediaLibItemImpl()
        }

    /**
     * Fills the first eight parameters by position; remoteId and localId keep their null defaults.
     */
    constructor() : this(null, null, null, null, null, null, null, false)

    override val isCompressed: Boolean
        get() = compressed

    /**
     * Key strings matching the JSON names above, plus thumbnail_file_path, which no field here is
     * serialized under.
     */
    interface Keys {
        companion object {
            const val NOTES = "notes"
            const val THUMBNAIL_URL = "thumbnail_url"
            const val URL = "url"
            const val TYPE = "type"
            const val ORIGINAL_FILENAME = "original_filename"
            const val FILE_PATH = "file_path"
            const val THUMBNAIL_FILE_PATH = "thumbnail_file_path"
            const val COMPRESSED = "compressed"
        }
    }

    /**
     * The Builder holds no original filename, so every item it builds has originalFilename null.
     */
    constructor(builder: Builder) : this(
        notes = builder.notes,
        thumbnailUrl = builder.thumbnailUrl,
        url = builder.url,
        type = builder.type,
        filePath = builder.filePath,
        compressed = builder.compressed,
        thumbnailFilePath = builder.thumbnailFilePath,
        localId = builder.localId,
        remoteId = builder.remoteId
    )

    /**
     * Fields are passed to DhMediaLibItemDb by position, so this order must match that
     * constructor's parameters; localId is not passed, and one position receives null.
     */
    fun getDbItem(): DhMediaLibItemDb {
        return DhMediaLibItemDb(
            notes,
            thumbnailUrl,
            url,
            type,
            filePath,
            thumbnailFilePath,
            compressed,
            originalFilename,
            null,
            remoteId
        )
    }

    override val localImage: String get() {
        // Videos always use the thumbnail, and other items fall back to it when filePath is null
        // or empty. For example, type video/mp4 with thumbnail /t/1.jpg yields file:/t/1.jpg,
        // while image/png with filePath /p/a.png yields file:/p/a.png.
        val path = when {
            isVideo -> {
                thumbnailFilePath
            }
            filePath.isNullOrEmpty() -> {
                thumbnailFilePath
            }
            else -> {
                filePath
            }
        }

        // The chosen path must be non-null, or !! throws a NullPointerException.
        return "file:${path!!}"
    }

    override val isImage: Boolean get() {
        // A case-sensitive substring test: image/png matches, but IMAGE/PNG does not.
        return !TextUtils.isEmpty(type) && type!!.contains(IDhMediaLibItem.IMAGE)
    }

    override val isVideo: Boolean get() {
        return !TextUtils.isEmpty(type) && type!!.contains(IDhMediaLibItem.VIDEO)
    }

    override val isPdf: Boolean get() {
        // Unlike the image and video checks, this one ignores case, so APPLICATION/PDF counts as a
        // PDF.
        return !TextUtils.isEmpty(type) && type!!.contains(IDhMediaLibItem.PDF, true)
    }

    // Local file paths and the compressed flag are not part of an item's identity
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is DhMediaLibItemImpl) return false
        if (if (notes != null) !notes.equals(other.notes) else other.notes != null) return false
        if (if (thumbnailUrl != null) !thumbnailUrl.equals(other.thumbnailUrl) else other.thumbnailUrl != null) return false
        if (if (url != null) !url.equals(other.url) else other.url != null) return false
        if (if (type != null) !type.equals(other.type) else other.type != null) return false
        if (if (remoteId != null) remoteId != other.remoteId else other.remoteId != null) return false
        if (if (localId != null) !localId!!.equals(other.localId) else other.localId != null) return false
        return if (originalFilename != null) originalFilename.equals(other.originalFilename) else other.originalFilename == null
    }

    override fun hashCode(): Int {
        // Combines the same seven fields that equals compares, with each null counting as 0 and a
        // multiplier of 31 at each step.
        var result = notes?.hashCode() ?: 0
        result = 31 * result + (thumbnailUrl?.hashCode() ?: 0)
        result = 31 * result + (url?.hashCode() ?: 0)
        result = 31 * result + (type?.hashCode() ?: 0)
        result = 31 * result + (originalFilename?.hashCode() ?: 0)
        result = 31 * result + (remoteId?.hashCode() ?: 0)
        result = 31 * result + (localId?.hashCode() ?: 0)
        return result
    }

    class Builder {

        var notes: String? = null
        var thumbnailUrl: String? = null
        var url: String? = null
        var type: String? = null
        var filePath: String? = null
        var thumbnailFilePath: String? = null
        var localId: String? = null
        var remoteId: String? = null
        var compressed = false

        /**
         * Each setter stores its value and returns this, so calls can be chained ending in
         * build().
         */
        fun notes(notes: String?): Builder {
            this.notes = notes
            return this
        }

        fun thumbnailUrl(thumbnailUrl: String?): Builder {
            this.thumbnailUrl = thumbnailUrl
            return this
        }

        fun url(url: String?): Builder {
            this.url = url
            return this
        }

        fun type(type: String?): Builder {
            this.type = type
            return this
        }

        fun compressed(compressed: Boolean): Builder {
            this.compressed = compressed
            return this
        }

        fun filePath(filePath: String?): Builder {
            this.filePath = filePath
            return this
        }

        fun thumbnailFilePath(thumbnailFilePath: String?): Builder {
            this.thumbnailFilePath = thumbnailFilePath
            return this
        }

        fun localId(localId: String?): Builder {
            this.localId = localId
            return this
        }

        fun remoteId(remoteId: String?): Builder {
            this.remoteId = remoteId
            return this
        }

        fun build(): DhMediaLibItemImpl {
            return DhMediaLibItemImpl(this)
        }
    }
}

/*
 * Room entity and Parcelable for one media item, stored in the mediaItems table and passed between
 * Android components. writeToParcel and the CREATOR handle the same ten fields in the same order,
 * with a flag int before the nullable localId. Derived properties sort the item by MIME type and
 * build a file: URI for showing it locally.
 */
package com.ixlato.lib.medialibrary.models.db

import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.Keep
import androidx.room.Entity
import androidx.room.PrimaryKey
import com.ixlato.lib.component.utils.DhUtils
import com.ixlato.lib.medialibrary.models.IDhMediaLibItem

@Entity(tableName = "mediaItems")
@Keep
data class DhMediaLibItemDb(
    override var notes: String? = null,
    override var thumbnailUrl: String? = null,
    override var url: String? = null,
    override var type: String? = null,
    override var filePath: String? = null,
    override var thumbnailFilePath: String? = null,
    override var isCompressed: Boolean = false,
    override var originalFilename: String? = null,
    @PrimaryKey(autoGenerate = true)
    var localId: Long? = null,
    override var remoteId: String? = null) : Parcelable, IDhMediaLibItem {

    /**
     * Builds an item from local file data only. url, thumbnailUrl, originalFilename, localId and
     * remoteId stay null, so saving it inserts a new row.
     */
    constructor(notes: String?, type: String?, filePath: String?, thumbnailFilePath: String?,
                needsToBeCompressed: Boolean
    ) : this(notes, null, null, type, filePath, thumbnailFilePath, needsToBeCompressed, null, null, null)

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<DhMediaLibItemDb> {
            // Reads must follow the writeToParcel order exactly, since any shift would put values
            // into the wrong fields.
            override fun createFromParcel(parcel: Parcel) = DhMediaLibItemDb(
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readInt() != 0,
                parcel.readString(),
                if(parcel.readInt() != 0) parcel.readLong() else null,
                parcel.readString()
                )

            override fun newArray(size: Int) = arrayOfNulls<DhMediaLibItemDb>(size)
        }

        @JvmField
        val EMPTY = DhMediaLibItemDb()
    }

    /**
     * Videos always show the thumbnail. Other items show filePath, falling back to
     * thumbnailFilePath when DhUtils.isEmpty(filePath). Example: type video/mp4 with
     * thumbnailFilePath /t.jpg gives file:/t.jpg. A null path is joined as the text null.
     */
    override val localImage: String
        get() = "file:" + if (!isVideo) (if (DhUtils.isEmpty(filePath)) thumbnailFilePath else
            filePath) else thumbnailFilePath

    override val isImage: Boolean
        get() = if (DhUtils.isEmpty(type)) false else type?.contains("image/") == true

    /**
     * Unlike isImage and isVideo, this match ignores case, so Application/PDF counts while
     * IMAGE/png is not an image.
     */
    override val isPdf: Boolean
        get() = if (DhUtils.isEmpty(type)) false else type?.contains("application/pdf", true) == true

    override val isVideo: Boolean
        get() = if (DhUtils.isEmpty(type)) false else type?.contains("video/") == true

    override fun describeContents() = 0

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(notes)
        parcel.writeString(thumbnailUrl)
        parcel.writeString(url)
        parcel.writeString(type)
        parcel.writeString(filePath)
        parcel.writeString(thumbnailFilePath)
        parcel.writeInt(if (isCompressed) 1 else 0)
        parcel.writeString(originalFilename)
        // Example: localId 42 writes 1 then 42; null writes only 0.
        localId?.let {
            parcel.writeInt(1)
            parcel.writeLong(it)
        } ?: parcel.writeInt(0)
        parcel.writeString(remoteId)
    }

}

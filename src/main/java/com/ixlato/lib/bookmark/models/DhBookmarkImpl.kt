/*
 * Concrete bookmark that Moshi fills from JSON fields and that Android can pass through a Parcel;
 * writeToParcel and CREATOR must keep the same field order.
 */
package com.ixlato.lib.bookmark.models

import android.os.Parcel
import android.os.Parcelable
import com.ixlato.lib.component.utils.DhUtils
import com.squareup.moshi.Json

data class DhBookmarkImpl(@Json(name = "title") override var name: String? = null,
                          @Json(name = "type") override var type: String? = null,
                          @Json(name = "header_for") override var headerFor: String? = null,
                          @Json(name = "id") override var id: String? = null) : DhBookmark, Parcelable {
    override fun describeContents() = 0

    /**
     * Computed once when the object is built, so changing type later through its var setter leaves
     * isHeader stale; it is not a constructor property, so equals, hashCode and copy ignore it.
     */
    override val isHeader: Boolean = DhUtils.equals(type, DhBookmark.TYPE_HEADER)

    /**
     * Writes name, type, headerFor and id in that order; createFromParcel reads them back
     * positionally into the same constructor slots, and isHeader is recomputed from type rather
     * than written.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(name)
        dest.writeString(type)
        dest.writeString(headerFor)
        dest.writeString(id)
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<DhBookmarkImpl> {
            override fun createFromParcel(source: Parcel) = DhBookmarkImpl(
                    source.readString(),
                    source.readString(),
                    source.readString(),
                    source.readString())

            override fun newArray(size: Int): Array<DhBookmarkImpl?> = arrayOfNulls(size)
        }
    }
}

/*
 * Holds one note as five nullable strings that Moshi maps from the JSON keys in Keys, and exposes
 * them through IDhNote getters that turn null into an empty string. The date is stored as whole
 * seconds in text: Builder.date divides milliseconds by 1000, getTimeStampMillis multiplies back,
 * and getDisplayTime formats that result. Notes come from Moshi, the Builder, CREATOR or the
 * primary constructor.
 */
package com.ixlato.lib.notes.model

import android.os.Parcel
import android.os.Parcelable
import com.ixlato.lib.component.utils.DhUtils
import com.squareup.moshi.Json
import java.text.SimpleDateFormat
import java.util.Locale
import kotlin.LazyThreadSafetyMode

/**
 * As a data class, equality, hashing and copy cover only the five raw fields, since displayFormat
 * is not a constructor property.
 */
data class DhNote(@Json(name = DhNote.Keys.TITLE)
                  @field:Json(name = DhNote.Keys.TITLE)
                  private var rawTitle: String? = null,
                  @Json(name = DhNote.Keys.DATE)
                  @field:Json(name = DhNote.Keys.DATE)
                  private var rawDate: String? = null,
                  @Json(name = DhNote.Keys.ID)
                  @field:Json(name = DhNote.Keys.ID)
                  private var rawId: String? = null,
                  @Json(name = DhNote.Keys.BODY)
                  @field:Json(name = DhNote.Keys.BODY)
                  private var rawBody: String? = null,
                  @Json(name = DhNote.Keys.MEDIA)
                  @field:Json(name = DhNote.Keys.MEDIA)
                  private var rawMedia: String? = null)
    : IDhNote {

    // Created lazily on first use; LazyThreadSafetyMode.NONE skips synchronization.
    private val displayFormat: SimpleDateFormat by lazy(LazyThreadSafetyMode.NONE) {
        // Two-digit month and day with a four-digit year, in the default locale and the time zone
        // current when first used.
        SimpleDateFormat("MM/dd/yyyy", Locale.getDefault())
    }

    override fun getTitle(): String = rawTitle ?: ""

    fun setTitle(value: String) {
        rawTitle = value
    }

    /**
     * rawDate holds seconds, so "1700000000" gives 1700000000000; when DhUtils.isEmpty reports it
     * empty the result is 0, and non-numeric text makes toLong throw NumberFormatException.
     */
    override fun getTimeStampMillis(): Long =
        if (DhUtils.isEmpty(rawDate)) {
            0
        } else {
            // seconds to millis
            rawDate!!.toLong() * 1000
        }

    override fun getId(): String = rawId ?: ""

    override fun hasId(): Boolean = !rawId.isNullOrEmpty()

    override fun getBody(): String = rawBody ?: ""

    fun setBody(value: String) {
        rawBody = value
    }

    override fun getMedia(): String = rawMedia ?: ""

    fun setMedia(value: String) {
        rawMedia = value
    }

    override fun hasMedia(): Boolean = !DhUtils.isEmpty(rawMedia)

    override fun isMediaLocal(): Boolean =
        if (DhUtils.isEmpty(rawMedia)) {
            false
        } else {
            // Any value containing "http" counts as remote, so a file path such as
            // "/storage/img.jpg" is local.
            !rawMedia!!.contains("http") && !rawMedia!!.contains("https")
        }

    /**
     * With no date the timestamp is 0, which prints the epoch day: 01/01/1970 in UTC, or
     * 12/31/1969 in zones west of it.
     */
    override fun getDisplayTime(): String = displayFormat.format(getTimeStampMillis())

    override fun toString(): String {
        return "DhNote{" +
                "title='" + rawTitle + '\''.toString() +
                ", date='" + rawDate + '\''.toString() +
                ", id='" + rawId + '\''.toString() +
                ", body='" + rawBody + '\''.toString() +
                ", media='" + rawMedia + '\''.toString() +
                '}'.toString()
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Field order here must match the reads in CREATOR, or values land in the wrong fields.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(this.rawTitle)
        dest.writeString(this.rawDate)
        dest.writeString(this.rawId)
        dest.writeString(this.rawBody)
        dest.writeString(this.rawMedia)
    }

    companion object {

        @JvmField
        val CREATOR: Parcelable.Creator<DhNote> = object : Parcelable.Creator<DhNote> {
            override fun createFromParcel(source: Parcel): DhNote = DhNote(
                source.readString(),
                source.readString(),
                source.readString(),
                source.readString(),
                source.readString())
            override fun newArray(size: Int): Array<DhNote?> = arrayOfNulls(size)
        }
    }

    // Builder Pattern allows you to pick out the parameters you care about.

    private constructor(builder: Builder) : this(builder.title,
            builder.date,
            builder.id,
            builder.body,
            builder.media)

    /**
     * Fields start as empty strings, so a built note never holds null, but hasId stays false until
     * id gets a non-empty value.
     */
    class Builder {
        var title = ""
        var date = ""
        var id = ""
        var body = ""
        var media = ""

        fun title(value: String): Builder {
            this.title = value
            return this
        }

        // Keeps only whole seconds: 1500 becomes "1" and 999 becomes "0", which getTimeStampMillis
        // reads back as 0.
        fun date(timeStampMillis: Long): Builder {
            this.date = (timeStampMillis / 1000).toString()
            return this
        }

        fun id(value: String): Builder {
            this.id = value
            return this
        }

        fun body(value: String): Builder {
            this.body = value
            return this
        }

        fun media(value: String): Builder {
            this.media = value
            return this
        }

        fun build(): DhNote {
            return DhNote(this)
        }
    }

    interface Keys {
        companion object {

            const val TITLE = "title"

            const val DATE = "date"

            const val ID = "id"

            const val BODY = "body"

            const val MEDIA = "media"
        }
    }
}

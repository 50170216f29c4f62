/*
 * Models a message thread as parsed by Gson and passed between Android components as a Parcelable.
 * Most derived values (sender, snippet, timestamps, read, urgent, attachment and reply checks)
 * come from mostRecentMessage, not from lastMessageTime or messageCount. A missing message or
 * field gives an empty string, 0 or false. The Date and Calendar views of the timestamp are built
 * on first access and then reused. Builder can only set the id, so a thread it makes has defaults
 * for every other field.
 */
package com.ixlato.lib.messaging.model

import android.os.Parcel
import android.os.Parcelable
import android.text.TextUtils
import com.ixlato.lib.api2.model.DhApi2Pagination
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import java.util.Calendar
import java.util.Date

/**
 * A data class to manage the messages in a thread.
 */
data class DhThread(
        @Expose
        @SerializedName("id")
        private val idValue: String? = null,
        @Expose
        @SerializedName("last_message_time")
        private val lastMessageTime: Long = 0,
        @Expose
        @SerializedName("subject")
        private val subjectValue: String? = null,
        @Expose
        @SerializedName("message_count")
        private val messageCount: Int = 0,
        @Expose
        @SerializedName("most_recent_message")
        private val mostRecentMessage: DhMessage? = null,
        @Expose
        @SerializedName("messages")
        private var messagesValue: List<DhMessage>? = null,
        @Expose
        @SerializedName("pagination")
        private val paginationResponse: DhApi2Pagination? = null,
        @Expose
        @SerializedName("system_message")
        private val systemMessage: Boolean = false)
    : IDhThread, Parcelable {
    /**
     * These caches are declared in the body, not the constructor, so the data class equals,
     * hashCode, copy and toString ignore them and they are not parcelled. Because
     * mostRecentMessage never changes, a cached value stays correct.
     */
    private var timeStampDateCache: Date? = null
    private var timeStampCalendarCache: Calendar? = null

    private constructor(builder: Builder) : this(builder.id)

    /**
     * Reads in the same order as writeToParcel; the system flag comes back from the 1/0 int
     * written for it.
     */
    constructor(source: Parcel) : this(
            source.readString(),
            source.readLong(),
            source.readString(),
            source.readInt(),
            source.readParcelable<DhMessage>(DhMessage::class.java.classLoader),
            source.createTypedArrayList(DhMessage.CREATOR),
            source.readParcelable<DhApi2Pagination>(DhApi2Pagination::class.java.classLoader),
            1 == source.readInt())

    override val id: String
        get() = idValue ?: ""

    override val lastSenderId: String
        get() = mostRecentMessage?.senderId ?: ""

    override val messages: List<IDhMessage?>
        get() = messagesValue ?: emptyList()

    /**
     * Falls back to "" when there is no recent message or getFrom() returns null.
     */
    override val sender: String
        get() = mostRecentMessage?.getFrom() ?: ""

    override val snippet: String
        get() {
            val message = mostRecentMessage?.message ?: return ""
            // Trims every character at or below a space from both ends, so "\n Hi \t" gives "Hi".
            return message.trim { it <= ' ' }.toString()
        }

    override val subject: String
        get() = subjectValue ?: ""

    override val timeStampCalendar: Calendar
        get() {
            // The Calendar is built from timeStampDate, which has its own cache. The same mutable
            // instance is returned on every later call, so a caller that changes it affects later
            // reads.
            val cache = timeStampCalendarCache
            if (cache == null) {
                val cal = Calendar.getInstance()
                timeStampCalendarCache = cal
                cal.time = timeStampDate
                return cal
            }
            return cache
        }

    override val timeStampDate: Date
        get() {
            val cache = timeStampDateCache
            if (cache == null) {
                val date = Date(timeStampMillis)
                timeStampDateCache = date
                return date
            } else return cache

        }
    /**
     * The message's send time is in seconds and is scaled to ms; with no recent message it is 0,
     * which is the epoch.
     */
    override val timeStampMillis: Long
        get() = timeStampSec * 1000
    override val timeStampSec: Long
        get() = mostRecentMessage?.timeSent ?: 0

    override fun hasAttachments(): Boolean {
        // Is false when there is no recent message, when mediaItems is null, or when the list is
        // empty.
        return mostRecentMessage?.mediaItems?.isNotEmpty() == true
    }

    override fun hasReplied(userId: String): Boolean {
        // Compares with TextUtils.equals against the recent message's sender id; with no recent
        // message the answer is false.
        return mostRecentMessage?.let { TextUtils.equals(userId, it.senderId) } ?: false
    }

    override fun isRead(): Boolean {
        return mostRecentMessage?.isRead ?: false
    }

    /**
     * Gets if this is a system message.
     * @return the value of the system message property.
     */
    override fun isSystemMessage(): Boolean {
        return systemMessage
    }

    override fun isUrgent(): Boolean {
        return mostRecentMessage?.isUrgent() == true
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(idValue)
        dest.writeLong(lastMessageTime)
        dest.writeString(subjectValue)
        dest.writeInt(messageCount)
        dest.writeParcelable(mostRecentMessage, 0)
        // Android writes a null list as a length of -1, and createTypedArrayList then returns null
        // again, so a missing messages list stays missing after a parcel round trip.
        dest.writeTypedList(messagesValue)
        dest.writeParcelable(paginationResponse, 0)
        dest.writeInt(if (systemMessage) 1 else 0)
    }

    override fun toString(): String {
        return "DhThread(id=$idValue, lastMessageTime=$lastMessageTime, subject=$subjectValue, messageCount=$messageCount, mostRecentMessage=$mostRecentMessage, messages=$messagesValue, paginationResponse=$paginationResponse, systemMessage=$systemMessage)"
    }

    class Builder {
        internal var id: String? = null
        fun id(id: String): Builder {
            this.id = id
            return this
        }

        fun build(): DhThread {
            return DhThread(this)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<DhThread> = object : Parcelable.Creator<DhThread> {
            override fun createFromParcel(source: Parcel): DhThread {
                return DhThread(source)
            }

            override fun newArray(size: Int): Array<DhThread?> {
                return arrayOfNulls(size)
            }
        }
    }
}

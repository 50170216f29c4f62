/*
 * Holds one message sender as parsed by Gson from the id, directory_user_id, first_name, last_name
 * and read fields, and carries it between Android components as a Parcelable. The getters turn
 * nullable raw fields into interface values: missing ids become empty strings, the names become
 * one trimmed full name, and read (in seconds) also serves as the read flag. Code can also create
 * senders through Builder, which checks its fields and hands off to the companion's
 * build(builder).
 */
package com.ixlato.lib.messaging.model

import android.os.Parcel
import android.os.Parcelable
import com.ixlato.lib.component.utils.DhUtils
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * A data class to make the sender implementation and show if it has been read.
 */
data class DhSender
/**
 * Creates a sender with the ids, names and read time.
 */
(
        @Expose
        @SerializedName("id")
        private val idValue: String? = null,
        @Expose
        @SerializedName("directory_user_id")
        private val directoryIdValue: String? = null,
        @Expose
        @SerializedName("first_name")
        private val firstName: String? = null,
        @Expose
        @SerializedName("last_name")
        private val lastName: String? = null,
        @Expose
        @SerializedName("read")
        private val read: Long = 0)
    : IDhSender, Parcelable {

    // Reads the fields in exactly the order writeToParcel writes them, so the two methods must be
    // changed together.
    constructor(source: Parcel) : this(source.readString(), source.readString(), source.readString(), source.readString(), source.readLong())

    override val directoryId: String?
        get() = directoryIdValue

    // Missing parts become empty before trimming, so first "Ann" and last null gives "Ann", and
    // both null gives "".
    override val fullName: String
        get() = ("${firstName ?: ""} ${lastName ?: ""}").trim()

    override val id: String
        get() = idValue ?: ""

    // The raw read value is in seconds, so read 1500 becomes 1500000 ms.
    override val readOnMillis: Long
        get() = read * 1000

    override val readOnSecs: Long
        get() = read

    override fun hasDirectoryId(): Boolean {
        return !DhUtils.isEmpty(directoryIdValue)
    }

    override fun hasUserId(): Boolean {
        return !DhUtils.isEmpty(idValue)
    }

    override fun isRead(): Boolean {
        // A read time of 0, which is also the default, means unread.
        return read != 0L
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(idValue)
        dest.writeString(directoryIdValue)
        dest.writeString(firstName)
        dest.writeString(lastName)
        dest.writeLong(read)
    }

    override fun toString(): String {
        return "DhSender(id=$idValue, directoryId=$directoryIdValue, firstName=$firstName, lastName=$lastName, read=$read)"
    }


    interface ItemCheckListener {
        fun onSenderItemChecked(sender: IDhSender)
    }

    companion object {

        /**
         * Made with "-1" ids and empty names; empty names pass Builder's null checks.
         */
        @JvmStatic
        val DEFAULT: IDhSender = newInstance().directoryId("-1").id("-1").firstName("").lastName("").build()

        @JvmStatic
        fun newInstance(): Builder {
            return Builder()
        }

        @JvmStatic
        fun build(builder: Builder): DhSender {
            // The read time is not passed on, so it keeps its default 0 and every sender made this
            // way reports isRead() as false.
            return DhSender(builder.id, builder.directoryId, builder.firstName, builder.lastName)
        }

        @JvmField
        val CREATOR: Parcelable.Creator<DhSender> = object : Parcelable.Creator<DhSender> {
            override fun createFromParcel(source: Parcel): DhSender {
                return DhSender(source)
            }

            override fun newArray(size: Int): Array<DhSender?> {
                return arrayOfNulls(size)
            }
        }
    }

    // Builder
    // *******
    class Builder {
        internal var id: String? = null
        internal var directoryId: String? = null
        internal var firstName: String? = null
        internal var lastName: String? = null

        fun id(id: String): Builder {
            this.id = id
            return this
        }

        fun directoryId(directoryId: String?): Builder {
            this.directoryId = directoryId
            return this
        }

        fun firstName(firstName: String): Builder {
            this.firstName = firstName
            return this
        }

        fun lastName(lastName: String): Builder {
            this.lastName = lastName
            return this
        }

        fun build(): IDhSender {
            // At least one of the two ids must be non-empty according to DhUtils.isEmpty; the
            // names may be empty but must have been set.
            if (DhUtils.isEmpty(id) && DhUtils.isEmpty(directoryId)) throw IllegalArgumentException("ERROR id or the directoryId is required and not empty / null")
            if (firstName == null) throw IllegalArgumentException("ERROR firstName is required and not null")
            if (lastName == null) throw IllegalArgumentException("ERROR lastName is required and not null")

            return DhSender.build(this)
        }
    }
}

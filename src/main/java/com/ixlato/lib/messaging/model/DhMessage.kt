/*
 * Models one message as it arrives from JSON through Gson and as it travels between Android
 * components as a Parcelable. The getters behind IDhMessage turn nullable fields into empty
 * strings, empty lists or a default sender. Several methods remove the current user from the
 * recipient list before building display text or reply lists. The collapsed and secondary flags
 * are local display state that can be changed after the message is built.
 */
package com.ixlato.lib.messaging.model

import android.content.Context
import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.Keep
import com.ixlato.lib.component.utils.DhUtils
import com.ixlato.lib.medialibrary.models.DhMediaLibItemImpl
import com.ixlato.lib.medialibrary.models.IDhMediaLibItem
import com.ixlato.lib.messaging.R
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * The last two properties carry no Gson annotations, so Gson leaves them out when it is set to use
 * only exposed fields; they are still written to and read from the parcel.
 */
@Keep
data class DhMessage(
    @Expose
    @SerializedName(value = "id")
    private val id: String? = null,
    @Expose
    @SerializedName(value = "thread_id")
    private val threadId: String? = null,
    @Expose
    @SerializedName(value = "sender_id")
    val senderId: String? = null,
    @Expose
    @SerializedName(value = "sender")
    private val sender: DhSender? = null,
    @Expose
    @SerializedName(value = "recipients")
    private val recipients: List<DhSender>? = null,
    @Expose
    @SerializedName(value = "media")
    val mediaItems: List<DhMediaLibItemImpl>? = null,
    @Expose
    @SerializedName(value = "sent")
    val timeSent: Long = 0,
    @Expose
    @SerializedName(value = "message")
    val message: String? = null,
    @Expose
    @SerializedName(value = "read")
    private val read: Long = 0,
    @Expose
    @SerializedName(value = "notification_type")
    private val priority: String? = null,
    @Expose
    @SerializedName(value = "location")
    private val location: String? = null,
    private var collapsed: Boolean = false,
    private var secondary: Boolean = false

) : Parcelable, IDhMessage {
    /**
     * The sent value is in seconds, so 1_700_000_000 becomes 1_700_000_000_000 milliseconds.
     */
    override fun getDateSendMillis(): Long {
        return timeSent * 1000
    }

    override fun getDateSentSecs(): Long {
        return timeSent
    }

    override fun getFrom(): String {
        return sender?.fullName ?: ""
    }

    override fun getId(): String {
        return id ?: ""
    }

    override fun getLocation(): String {
        return location ?: ""
    }

    override fun getMedia(): List<IDhMediaLibItem> {
        return mediaItems ?: emptyList()
    }

    override fun getMessageText(): String {
        return message ?: ""
    }

    override fun getReadOn(): Long {
        return read
    }

    /**
     * A single recipient is returned even if it is the current user; with two or more, any entry
     * whose id matches the current sender is dropped.
     */
    override fun getRecipientStringArry(currentSender: IDhSender): List<String> {
        return if (recipients?.size == 1) {
            listOf(recipients[0].fullName)
        } else if (recipients == null) {
            emptyList()
        } else {
            recipients.filter { it.id != currentSender.id }.map { it.fullName }

        }
    }

    override fun getRecipients(): List<IDhSender> {
        return recipients ?: emptyList()
    }

    /**
     * Joins the recipients with the sender, adding the sender only if it is not the current user
     * and not already listed, then drops the current user unless only one entry is left. For
     * example, recipients [me, A] and sender B give [me, A, B] and then [A, B].
     */
    override fun getRecipientsForReply(currentSender: IDhSender): List<IDhSender> {
        val senders = arrayListOf<IDhSender>()

        if (recipients != null)
            senders.addAll(recipients)

        if (sender != null && sender.id != currentSender.id
            && senders.none { it.id == sender.id }
        ) {
            senders.add(sender)
        }

        return if (senders.size == 1) {
            senders
        } else {
            senders.filter { it.id != currentSender.id }
        }
    }

    override fun getSender(): IDhSender {
        return sender ?: DhSender.DEFAULT
    }

    override fun getTo(context: Context, currentSender: IDhSender): String {
        return getTo(context, getRecipients(), currentSender)
    }

    /**
     * Like the companion getTo, but it lists every filtered name on its own line, with no newline
     * after the last one.
     */
    override fun getToFull(currentSender: IDhSender): String {
        var to = ""

        if (recipients?.size == 1) {
            to = recipients[0].fullName
        } else if (recipients != null) {

            var index = 0
            val stringBuilder = StringBuilder()
            val filteredList = recipients.filter { it.id != currentSender.id }

            // map is used only for its side effect, and index tracks the position so the last name
            // gets no separator.
            filteredList.map {
                stringBuilder.append(it.fullName).append(if (index == filteredList.size - 1) "" else "\n")
                index++
            }
            to = stringBuilder.toString()
        }

        return to

    }

    override fun hasAttachments(): Boolean {
        // True only when the list exists and holds at least one item.
        return mediaItems?.isNotEmpty() == true
    }

    override fun isCollapsed(): Boolean {
        return collapsed
    }

    override fun isSecondary(): Boolean {
        return secondary
    }

    override fun isUrgent(): Boolean {
        return DhUtils.equals(priority, "urgent")
    }

    /**
     * The read field holds a read time, and 0 means the message has not been read.
     */
    val isRead: Boolean
        get() = read != 0L

    override fun setCollapsed(collapsed: Boolean) {
        this.collapsed = collapsed
    }

    override fun setSecondary(isSecondary: Boolean) {
        this.secondary = isSecondary
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * The write order must match the read order in the Parcel constructor exactly, or every later
     * field is read into the wrong property; booleans are written as 1 or 0.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(this.id)
        dest.writeString(this.threadId)
        dest.writeString(this.senderId)
        dest.writeParcelable(this.sender, 0)
        dest.writeTypedList(this.recipients)
        dest.writeList(this.mediaItems)
        dest.writeLong(this.timeSent)
        dest.writeString(this.message)
        dest.writeLong(this.read)
        dest.writeString(this.priority)
        dest.writeString(this.location)
        dest.writeInt(if (this.collapsed) 1 else 0)
        dest.writeInt(if (this.secondary) 1 else 0)
    }

    /**
     * Recipients are rebuilt through DhSender.CREATOR, and media items are read into a new
     * ArrayList using their own class loader.
     */
    constructor(source: Parcel) : this(
        id = source.readString(),
        threadId = source.readString(),
        senderId = source.readString(),
        sender = source.readParcelable<DhSender>(DhSender::class.java.classLoader),
        recipients = source.createTypedArrayList(DhSender.CREATOR),
        mediaItems = ArrayList<DhMediaLibItemImpl>().apply {
            source.readList(this, DhMediaLibItemImpl::class.java.classLoader)
        },
        timeSent = source.readLong(),
        message = source.readString(),
        read = source.readLong(),
        priority = source.readString(),
        location = source.readString(),
        collapsed = 1 == source.readInt(),
        secondary = 1 == source.readInt()
    )

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<DhMessage> {
            override fun createFromParcel(source: Parcel): DhMessage = DhMessage(source)
            override fun newArray(size: Int): Array<DhMessage?> = arrayOfNulls(size)
        }

        // A null list gives an empty string, and a single recipient is named even if it is the
        // current user. With two or more, the current sender is filtered out first: for filtered
        // [A, B, C, D] the result is A, the comma string, B, then the "and" string formatted with
        // 2.
        @JvmStatic
        fun getTo(
            context: Context,
            recipients: List<IDhSender>?,
            currentSender: IDhSender
        ): String {

            if (recipients == null)
                return ""
            else if (recipients.size == 1) {

                return recipients[0].fullName
            } else {
                val filteredList =
                    recipients.filter { it.id != currentSender.id }

                // Names at most two recipients, the rest are summed up as a count
                val stringBuilder = StringBuilder()
                // Caps the loop at two names; the separator is skipped after the last name shown.
                val len = if (filteredList.size > 2) 2 else filteredList.size
                for (i in 0 until len) {
                    stringBuilder.append(filteredList[i].fullName)
                        .append(if (i == (if (filteredList.size > 2) 2 else filteredList.size) - 1) "" else context.getString(
                            R.string.dh_mes_auto_complete_comma
                        ))
                }
                if (filteredList.size > 2) {
                    val remaining = context.resources.getString(
                        R.string.dh_mes_auto_complete_and
                    )

                    stringBuilder.append(
                        String.format(
                            remaining,
                            filteredList.size - 2
                        )
                    )
                }

                return stringBuilder.toString()

            }
        }
    }
}

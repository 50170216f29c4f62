package com.ixlato.lib.messaging.model

import android.content.Context
import android.os.Parcelable
import com.ixlato.lib.medialibrary.models.IDhMediaLibItem

/**
 * Interface to manage individual messages.  These are expected to come in a list within the thread.
 */
interface IDhMessage : Parcelable {
    fun getId(): String
    fun getFrom(): String?
    fun getMedia(): List<IDhMediaLibItem?>
    fun getMessageText(): String?
    fun getSender(): IDhSender?
    fun getDateSendMillis(): Long
    /**
     * Both a millisecond and a second form of the send time are exposed. Implementations must keep
     * the two consistent.
     */
    fun getDateSentSecs(): Long
    fun getReadOn(): Long
    fun isUrgent(): Boolean
    fun getLocation(): String?
    fun isCollapsed(): Boolean
    fun isSecondary(): Boolean

    /**
     * isSecondary and isCollapsed are read-only here. These setters are the only way the interface
     * offers to change them, so instances are mutable.
     */
    fun setSecondary(secondary: Boolean)
    fun setCollapsed(collapsed: Boolean)
    fun hasAttachments(): Boolean

    /**
     * Gets the To field of the message as a single string.
     *
     * @param currentSender the sender viewing the message.
     * @return the recipients as one string
     */
    fun getToFull(currentSender: IDhSender): String

    /**
     * Gets the To field of the message.
     *
     * @param context       used to get resources
     * @param currentSender the sender viewing the message.
     * @return the recipients as one string
     */
    fun getTo(context: Context, currentSender: IDhSender): String?

    /**
     * Meant for replying. Gets the recipients to be used for a reply.
     *
     * @param currentSender the sender viewing the message.
     * @return list of recipients
     */
    fun getRecipientsForReply(currentSender: IDhSender): List<IDhSender>

    /**
     * Gets the recipient list.
     */
    fun getRecipients(): List<IDhSender?>
    fun getRecipientStringArry(currentSender: IDhSender): List<String>
}

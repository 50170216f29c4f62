package com.ixlato.lib.messaging.model

import android.os.Parcelable
import java.util.Calendar
import java.util.Date

/**
 * A thread summary, where most values describe only the most recent message. Empty strings rather
 * than null are returned for missing text.
 */
interface IDhThread : Parcelable {
    /**
     * Gets the id for the message for paging and indexing
     */
    val id: String

    /**
     * Gets the full name of the last sender of the message.
     */
    val sender: String

    /**
     * Gets the id of the last sender for replying.
     * @return id (or empty string if nothing.)
     */
    val lastSenderId: String

    /**
     * Gets the timestamp of the message in milliseconds since 1970's
     */
    val timeStampMillis: Long

    /**
     * Gets the timestamp of the message in seconds since 1970's
     */
    val timeStampSec: Long

    /**
     * gets the timestamp as a calendar object
     */
    val timeStampCalendar: Calendar

    /**
     * gets the timestamp as a date object
     */
    val timeStampDate: Date

    /**
     * returns the subject heading of the thread
     */
    val subject: String

    /**
     * Gets the preview or snippet for the messages.
     * This is the most recent messages only with all the white space trimmed from the beginning and
     * end.
     */
    val snippet: String

    /**
     * Gets the messages for this thread that have been retrieved.
     */
    val messages: List<IDhMessage?>

    /**
     * Looks at the thread and sees if there is an attachment in the last message.
     */
    fun hasAttachments(): Boolean

    /**
     * See if the messages are read or not.
     */
    fun isRead(): Boolean

    /**
     * Tells if the most recent message was from us.
     * @param userId
     */
    fun hasReplied(userId: String): Boolean

    /**
     * Gets if this is a system message.
     * @return the value of the system message property.
     */
    fun isSystemMessage(): Boolean
    /**
     * In DhThread, urgency comes from the most recent message alone and is false when there is
     * none.
     */
    fun isUrgent(): Boolean
}

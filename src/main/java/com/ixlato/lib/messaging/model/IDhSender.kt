package com.ixlato.lib.messaging.model

import android.os.Parcelable

/**
 * an interface to make the sender implementation and show if it has been read.
 */
interface IDhSender : Parcelable {
    /**
     * Gets the directionary id.
     *
     * @return id or null if not available.
     */
    val directoryId: String?

    /**
     * Gets the user ID from the server.
     *
     * @return ID value or an empty string if not available
     */
    val id: String

    /**
     * Gets the user's full name as a single string.
     * @return full name, one string or empty string if not available
     */
    val fullName: String

    /**
     * Tells if this message has been read or not.
     * @return true if it has been read already, false if it hasn't been read yet.
     */
    fun isRead(): Boolean

    /**
     * Confirms if it is using the Directory Id.
     * @return true if there is a directory id string not null and not empty.
     */
    fun hasDirectoryId(): Boolean

    /**
     * Confirms if this is using the user Id.
     * @return true if there is a userId string not null and not empty.
     */
    fun hasUserId(): Boolean

    /**
     * In DhSender this is readOnSecs times 1000, and 0 when unread.
     */
    val readOnMillis: Long

    /**
     * In DhSender this is the raw read value. Zero means unread, matching isRead().
     */
    val readOnSecs: Long
}

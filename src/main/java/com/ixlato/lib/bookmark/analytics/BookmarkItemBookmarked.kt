package com.ixlato.lib.bookmark.analytics

import android.os.Bundle

import com.ixlato.lib.analytics.tracker.DhTracker
import com.google.gson.JsonObject

/**
 * Event when a bookmark is bookmarked
 * @param type - The bookmark type
 * @param id - The bookmark id
 */
data class BookmarkItemBookmarked(private val type: String, private val id: String) : DhTracker.Event() {
    /**
     * Reuses the Duet name, so both trackers log this event under the same string.
     */
    override fun getFirebaseName(): String {
        return duetName
    }

    /**
     * Only the type goes to Firebase; the id is sent in the Duet payload alone.
     */
    override fun getFirebaseData(): Bundle? {
        return Bundle().apply {
            putString("type", type)
        }
    }

    override fun getDuetData(): String {
        return JsonObject().apply {
            addProperty("id", id)
            addProperty("type", type)
        }.toString()
    }

    override fun getDuetName(): String {
        return "bookmark_item_click_bookmarked"
    }
}

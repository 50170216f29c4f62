/*
 * Describes the tracker event for a click on a bookmark list item: Firebase gets the type in a
 * Bundle, Duet gets id and type as JSON, and both use the name from getDuetName.
 */
package com.ixlato.lib.bookmark.analytics

import android.os.Bundle

import com.ixlato.lib.analytics.tracker.DhTracker
import com.ixlato.lib.bookmark.models.DhBookmark
import com.google.gson.JsonObject

/** Event when a bookmarked item was clicked in bookmark list*/
data class BookmarkListItemClicked(private val bookmark: DhBookmark?) : DhTracker.Event() {
    override fun getFirebaseName(): String {
        return duetName
    }

    override fun getFirebaseData(): Bundle? {
        return Bundle().apply {
            putString("type", bookmark?.type)
        }
    }

    override fun getDuetData(): String {
        return JsonObject().apply {
            // remote_id and id carry the same value; a null bookmark yields JSON nulls for every
            // property.
            addProperty("remote_id", bookmark?.id)
            addProperty("id", bookmark?.id)
            addProperty("type", bookmark?.type)
        }.toString()
    }

    override fun getDuetName(): String {
        return "bookmark_item_clicked"
    }
}

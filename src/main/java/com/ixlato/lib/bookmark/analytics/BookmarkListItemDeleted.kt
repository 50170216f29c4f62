/*
 * Describes the tracker event for deleting a bookmark from the list; Firebase receives the type in
 * a Bundle and Duet a JSON string of id and type, under one shared name.
 */
package com.ixlato.lib.bookmark.analytics

import android.os.Bundle

import com.ixlato.lib.analytics.tracker.DhTracker
import com.ixlato.lib.bookmark.models.DhBookmark
import com.google.gson.JsonObject

/** Event when a bookmark is deleted in bookmark list*/
data class BookmarkListItemDeleted(private val bookmark: DhBookmark?) : DhTracker.Event() {
    override fun getFirebaseName(): String {
        return duetName
    }

    override fun getFirebaseData(): Bundle? {
        return Bundle().apply {
            putString("type", bookmark?.type)
        }
    }

    override fun getDuetData(): String {
        // A null bookmark still produces the object, with id and type as JSON null.
        return JsonObject().apply {
            addProperty("id", bookmark?.id)
            addProperty("type", bookmark?.type)
        }.toString()
    }

    override fun getDuetName(): String {
        return "bookmark_list_item_clicked"
    }
}

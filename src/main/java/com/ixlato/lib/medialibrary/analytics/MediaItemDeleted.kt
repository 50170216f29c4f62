/*
 * Defines the analytics event named media_item_deleted, returned by getDuetName.
 */
package com.ixlato.lib.medialibrary.analytics

import com.ixlato.lib.analytics.tracker.DhTracker

class MediaItemDeleted : DhTracker.Event() {

    override fun getDuetName(): String {
        return "media_item_deleted"
    }
}

/*
 * Defines the analytics event named add_media_clicked, returned by getDuetName.
 */
package com.ixlato.lib.medialibrary.analytics

import com.ixlato.lib.analytics.tracker.DhTracker

class AddMediaClicked : DhTracker.Event() {

    override fun getDuetName(): String {
        return "add_media_clicked"
    }
}

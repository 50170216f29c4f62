/*
 * Builds an image-viewed analytics event: getDuetData returns a JSON string with the image id and
 * type, getFirebaseData returns a Bundle with the type alone, and both outputs report the same
 * event name.
 */
package com.ixlato.lib.content3.view.analytics

import android.os.Bundle
import com.ixlato.lib.analytics.tracker.DhTracker
import com.ixlato.lib.content3.view.models.DhContentPartImage
import com.google.gson.JsonObject

data class ContentImageViewed(private val image: DhContentPartImage, private val type: String) : DhTracker.Event() {

    override fun getDuetData(): String = with(JsonObject()) {
        addProperty(ID, image.id)
        addProperty(TYPE, type)
        toString()
    }

    /**
     * The image id is left out of the Bundle, so this output carries only the type.
     */
    override fun getFirebaseData() = Bundle().apply {
        putString(TYPE, type)
    }

    override fun getDuetName() = NAME

    override fun getFirebaseName() = NAME

    private companion object {
        const val NAME = "image_viewed_v3"
        const val ID = "id"
        const val TYPE = "type"
    }
}

/*
 * Describes a homescreen item that opens a content detail screen, with share, bookmark and content
 * type options mapped from JSON by Gson. getActivityLaunchIntent builds a fresh settings object
 * from those options and passes it to the detail activity's launch intent, together with the id
 * and title from the base class.
 */
package com.ixlato.physicians.core.properties

import android.content.Context
import android.content.Intent
import com.ixlato.homescreen.models.HsBaseActionProperties
import com.ixlato.lib.component.utils.DhUtils
import com.ixlato.lib.content3.ui.DhContent3DetailSettings
import com.ixlato.lib.content3.ui.detail.DhContent3DetailActivity
import com.ixlato.lib.content3.view.DhContent3ViewSingleton
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

internal data class ContentDetailProperties(
        @Expose @SerializedName("showing_share") private val showingShare: Boolean = true,
        @Expose @SerializedName("showing_bookmark") private val showingBookmark: Boolean = true,
        @Expose @SerializedName("content_type") private val contentType: String? = null) : HsBaseActionProperties() {

    /**
     * A null id is passed on as an empty string, so the launch helper always gets a non-null id.
     */
    override fun getActivityLaunchIntent(context: Context): Intent =
            DhContent3DetailActivity.getLaunchIntent(context, getId() ?: "", getTitle(), settings)

    /**
     * This is a computed property, so every read builds a new settings object and nothing is
     * cached.
     */
    val settings: DhContent3DetailSettings
        get() {
            return DhContent3DetailSettings.Builder()
                    .bookmarking(showingBookmark)
                    .sharing(showingShare)
                    .bookmarkingType(
                            if (DhUtils.isEmpty(contentType)) {
                                DhContent3ViewSingleton.getInstance().defaultContentBookmarkingType
                            } else {
                                contentType
                            }
                    )
                    .build()
        }

    companion object {
        /**
         * This class declares two type strings, TYPE and TYPE_2, and both belong to this one
         * properties class.
         */
        internal const val TYPE = "content_detail"
        internal const val TYPE_2 = "content"
    }
}

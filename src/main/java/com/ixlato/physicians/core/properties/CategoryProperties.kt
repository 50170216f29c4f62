/*
 * Home screen action properties that open DhCategory3Activity for the inherited id and title. The
 * detail settings come from the core config and an optional Gson field, "content_type".
 */
package com.ixlato.physicians.core.properties

import android.content.Context
import android.content.Intent
import com.ixlato.homescreen.models.HsBaseActionProperties
import com.ixlato.lib.component.utils.DhUtils
import com.ixlato.lib.content3.ui.DhContent3DetailSettings
import com.ixlato.lib.content3.ui.category.DhCategory3Activity
import com.ixlato.lib.content3.view.DhContent3ViewSingleton
import com.ixlato.physicians.core.PcCoreSingleton
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class CategoryProperties(
        @Expose
        @SerializedName("content_type")
        private val contentType: String? = null
) : HsBaseActionProperties() {

    override fun getActivityLaunchIntent(context: Context): Intent? {
        // A null id is passed as an empty string.
        return DhCategory3Activity.getLaunchIntent(context, getId() ?: "", getTitle(), settings)
    }

    val settings: DhContent3DetailSettings
        get() {
            val singleton = PcCoreSingleton.getInstance()
            val config = singleton.config
            // An empty or absent contentType falls back to the default bookmarking type from
            // DhContent3ViewSingleton. For example, null gives that default, while "article" is
            // passed through unchanged; the settings are rebuilt on every access.
            val builder = DhContent3DetailSettings.Builder()
                    .bookmarkingType(if (DhUtils.isEmpty(contentType)) DhContent3ViewSingleton.getInstance().defaultContentBookmarkingType else contentType)
                    .bookmarking(config.enableContentBookmarking).sharing(config.enableContentSharing)
            return builder.build()
        }

    companion object {
        const val TYPE = "category"
    }

}

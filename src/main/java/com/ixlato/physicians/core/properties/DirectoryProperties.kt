/*
 * Homescreen item properties that open the directory activity for the directory named in the JSON
 * field directory_name. When that field is absent, a fixed default name is used instead.
 */
package com.ixlato.physicians.core.properties

import android.content.Context
import android.content.Intent
import com.ixlato.homescreen.models.HsBaseActionProperties
import com.ixlato.physician.directory.DirectoryActivity
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * Properties for directory homescreen items.
 */
internal data class DirectoryProperties(
        @Expose @SerializedName("directory_name") val directoryName: String? = null
) : HsBaseActionProperties() {

    /**
     * A null directoryName falls back to DEFAULT_DIRECTORY, so the activity always receives a
     * non-null name.
     */
    override fun getActivityLaunchIntent(context: Context): Intent =
            DirectoryActivity.getLaunchIntent(context, directoryName ?: DEFAULT_DIRECTORY)

    companion object {
        internal const val TYPE = "directory"
        private const val DEFAULT_DIRECTORY = "directory"
    }
}

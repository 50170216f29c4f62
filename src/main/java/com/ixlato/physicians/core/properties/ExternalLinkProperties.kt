/*
 * Homescreen item properties that open the JSON url field with a generic view intent. No target
 * package is set, so the system picks the app that handles it.
 */
package com.ixlato.physicians.core.properties

import android.content.Context
import android.content.Intent
import android.net.Uri
import com.ixlato.homescreen.models.HsBaseActionProperties
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * Properties for external link homescreen items.
 */
internal class ExternalLinkProperties(@Expose @SerializedName("url") private val url: String? = null) : HsBaseActionProperties() {

    /**
     * A null url yields no intent. Otherwise the url string is parsed into the intent's data.
     */
    override fun getActivityLaunchIntent(context: Context): Intent? =
            url?.let { Intent(Intent.ACTION_VIEW).setData(Uri.parse(it)) }

    companion object {
        internal const val TYPE = "external_link"
    }
}

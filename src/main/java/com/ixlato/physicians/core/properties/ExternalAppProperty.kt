/*
 * Homescreen item properties that open another Android app, using a link, package name and store
 * link read from the JSON object under "android". getActivityLaunchIntent first tries the link
 * limited to that package, then tries the store link. If neither resolves, it shows a toast and
 * returns null. With no launch data it returns null without a toast.
 */
package com.ixlato.physicians.core.properties

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.widget.Toast
import com.ixlato.homescreen.models.HsBaseActionProperties
import com.ixlato.lib.component.utils.DhUtils
import com.ixlato.physicians.R
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * Properties for launching external Android app.
 */
internal data class ExternalAppProperty(@Expose @SerializedName("android") private val launchData: LaunchData? = null) : HsBaseActionProperties() {

    override fun getActivityLaunchIntent(context: Context): Intent? =
            launchData?.let {
                // Setting the package limits the view intent to that one app. A null link is
                // parsed as an empty string.
                var intent = Intent(Intent.ACTION_VIEW, Uri.parse(it.link ?: "")).setPackage(it.packageName)
                if (DhUtils.isIntentAvailable(context, intent)) return@let intent
                // The fallback drops the package restriction, so any app able to view the store
                // link may handle it.
                intent = Intent(Intent.ACTION_VIEW, Uri.parse(it.storeLink ?: ""))
                if (DhUtils.isIntentAvailable(context, intent)) return@let intent
                Toast.makeText(context, R.string.dh_intent_not_found_error, Toast.LENGTH_SHORT).show()
                // This is a non-local return, so the whole getActivityLaunchIntent call returns
                // null after the toast.
                return null
            }

    /**
     * Analytics record the link itself, or null when there is no launch data.
     */
    override fun getAnalyticType(): String? = launchData?.link

    data class LaunchData(
            @Expose @SerializedName("link") val link: String? = null,
            @Expose @SerializedName("package_name") val packageName: String? = null,
            @Expose @SerializedName("store_link") val storeLink: String? = null
    )

    companion object {
        internal const val TYPE = "external_app"
    }
}

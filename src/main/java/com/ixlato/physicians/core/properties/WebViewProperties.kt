/*
 * A homescreen action with type key "webview" that reads an optional "url" field from JSON and
 * opens it in the web-view activity.
 */
package com.ixlato.physicians.core.properties

import android.content.Context
import android.content.Intent
import com.ixlato.homescreen.models.HsBaseActionProperties
import com.ixlato.lib.webview.DhWebViewActivity
import com.ixlato.lib.webview.DhWebViewParams
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class WebViewProperties(
        @field:Expose
        @field:SerializedName("url")
        private val url: String? = null): HsBaseActionProperties() {

    override fun getActivityLaunchIntent(context: Context): Intent {
        // A missing url becomes an empty string rather than null, so the params object can always
        // be built.
        val `object` = DhWebViewParams(this.url.orEmpty())
        return DhWebViewActivity.getLaunchIntent(context, `object`)
    }

    companion object {
        const val TYPE = "webview"
    }
}

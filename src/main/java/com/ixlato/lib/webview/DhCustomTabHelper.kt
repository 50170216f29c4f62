/*
 * Opens a URL in a Custom Tab when CustomTabsHelper reports a package to use, and otherwise in
 * DhWebViewActivity. Both paths first pass the URL through DhTrackerSingleton.applyTrackingOnUrl.
 * Only the Custom Tab path adds a missing scheme through maybePrependProtocol. Both paths add
 * NEW_TASK so that a non-Activity context can start them.
 */
package com.ixlato.lib.webview

import android.content.Context
import android.content.Intent
import android.net.Uri
import androidx.browser.customtabs.CustomTabsIntent
import androidx.core.content.ContextCompat
import com.ixlato.lib.analytics.tracker.DhTrackerSingleton

object DhCustomTabHelper {

    @JvmStatic
    fun launchCustomTabOrFallback(
        context: Context,
        url: String,
        toolbarColor: Int = R.color.dh_color_toolbar,
        toolbarSecondaryColor: Int = R.color.dh_color_toolbar_accent
    ) {
        val scrubbedUrl = DhTrackerSingleton.applyTrackingOnUrl(url)
        val packageToUse = CustomTabsHelper.getPackageNameToUse(context)

        // An empty package name selects the in-app WebView fallback below.
        if (packageToUse.isNotEmpty()) {
            val builder = CustomTabsIntent.Builder()
            builder.setToolbarColor(ContextCompat.getColor(context, toolbarColor))
            builder.setSecondaryToolbarColor(ContextCompat.getColor(context, toolbarSecondaryColor))
            val customTabsIntent = builder.build()
            // The assignment replaces whatever flags the intent held with NEW_TASK alone, which
            // startActivity needs when the context is not an Activity.
            customTabsIntent.intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            customTabsIntent.launchUrl(context, Uri.parse(maybePrependProtocol(scrubbedUrl)))

        } else {
            // NEW_TASK here too, as the directory's fields call this with the application context.
            context.startActivity(DhWebViewActivity.getLaunchIntent(context, scrubbedUrl, null, null)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
        }
    }

    private fun maybePrependProtocol(url: String): String {
        val protocol = if (!url.startsWith("http://", ignoreCase = true) && !url.startsWith("https://", ignoreCase = true)) "http://" else ""
        return protocol + url
    }
}

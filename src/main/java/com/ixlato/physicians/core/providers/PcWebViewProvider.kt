/*
 * Supplies the shared web view with an Authorization header from the stored login token, allows
 * only URLs matching the API base, and routes load errors to the API singleton's global error
 * handler.
 */
package com.ixlato.physicians.core.providers

import android.content.Context
import com.ixlato.lib.api2.DhApi2Singleton
import com.ixlato.lib.login.DhLoginPreferenceHandler
import com.ixlato.lib.webview.DhWebViewSingleton

class PcWebViewProvider(private val context: Context) :
    DhWebViewSingleton.Provider {

    override fun getWebViewHeaders(url: String) : Map<String, String> {
        // With no stored token, the header is still sent, with an empty value.
        return mapOf(
            "Authorization" to (DhLoginPreferenceHandler.getAuthToken(context) ?: "")
        )
    }

    override fun isWhiteListedUrl(url: String): Boolean = DhApi2Singleton.getInstance().isUrlBase(url)

    override fun onWebViewError(url: String, errorCode: Int) {
        val api2Singleton = DhApi2Singleton.getInstance()
        // Without a registered global handler, the error is ignored.
        api2Singleton.globalErrorHandler?.let { handler ->
            when (errorCode) {
                // A 401 takes its own handler path, and every other code goes to the generic
                // handler.
                401 -> handler.handleGlobalError401(null, null)
                else -> handler.handleGlobalErrorAll(null, errorCode, null)
            }
        }
    }
}

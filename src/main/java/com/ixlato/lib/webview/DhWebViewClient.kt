/*
 * Handles navigation and HTTP errors for a WebView. Network URLs stay in the view and are reloaded
 * with the provider's headers when the provider whitelists them. Other schemes go to an external
 * ACTION_VIEW activity if one can handle them. The progress bar is shown on page start and hidden
 * on finish, and HTTP errors from whitelisted URLs go to provider.onWebViewError.
 */
package com.ixlato.lib.webview

import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.webkit.URLUtil
import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import android.webkit.WebView
import android.webkit.WebViewClient
import com.ixlato.lib.component.utils.DhUtils
import fr.castorflex.android.smoothprogressbar.SmoothProgressBar

/**
 * By default the provider is read from DhWebViewSingleton with !!, so construction throws if
 * DhWebViewSingleton.init has not run yet.
 */
@Suppress("DEPRECATION")
class DhWebViewClient(
  private val context: Context,
  private val progress: SmoothProgressBar,
  private val provider: DhWebViewSingleton.Provider = DhWebViewSingleton.provider!!
) : WebViewClient() {

  override fun onReceivedHttpError(
    view: WebView,
    request: WebResourceRequest,
    errorResponse: WebResourceResponse
  ) {
    super.onReceivedHttpError(view, request, errorResponse)

    handleWebViewErrorCode(request.url, errorResponse.statusCode)
  }

  /**
   * The request-based and the deprecated String-based overloads both route to handleUrl, so every
   * API level gets the same header and intent handling.
   */
  override fun shouldOverrideUrlLoading(view: WebView, request: WebResourceRequest): Boolean =
    handleUrl(view, request.url.toString())

  override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean =
    handleUrl(view, url)

  override fun onPageFinished(view: WebView, url: String) {
    DhUtils.setViewVisibility(progress, false)
  }

  override fun onPageStarted(view: WebView, url: String, favicon: Bitmap?) {
    DhUtils.setViewVisibility(progress, true)
  }

  private fun handleUrl(view: WebView, url: String): Boolean {

    // Returning true means this client has loaded the URL itself, which is the only way to attach
    // the headers to in-page navigation.
    return if (URLUtil.isNetworkUrl(url)) {
      val headers: Map<String, String> = if (provider.isWhiteListedUrl(url)) {
        provider.getWebViewHeaders(url)
      } else {
        mapOf()
      }
      // An empty map, which is always the result for URLs that are not whitelisted, uses the plain
      // loadUrl.
      if (headers.isEmpty()) {
        view.loadUrl(url)
      } else {
        view.loadUrl(url, headers)
      }

      true
    } else {
      val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url))

      if (DhUtils.isIntentAvailable(context, intent)) {
        context.startActivity(intent)
        true
      } else {
        // Returning false lets the WebView try the URL itself when no activity can handle the
        // scheme.
        false
      }
    }
  }

  private fun handleWebViewErrorCode(uri: Uri, errorCode: Int) {

    val uriString = uri.toString()
    // Errors from URLs that are not whitelisted are not reported to the provider.
    if (!provider.isWhiteListedUrl(uriString)) return
    provider.onWebViewError(uriString, errorCode)
  }
}

/*
 * A screen controller that hosts a WebView for the DhWebViewParams stored in its args under
 * "extra_params", which newInstance builds. inflateView sets up the clients, JavaScript and zoom,
 * then loads the URL. On attach the WebView resumes and the title and subtitle go to
 * baseActionListener, and on detach it pauses. Back presses walk the WebView history before
 * falling back to super. WebView state is saved into and restored from the instance Bundle.
 */
package com.ixlato.lib.webview

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.CookieManager
import com.ixlato.lib.component.ui.DhBaseController
import kotlinx.android.synthetic.main.dh_webview_fragment.view.*

class DhWebViewController(args: Bundle) : DhBaseController(args) {
  // This throws when the bundle lacks the params. The key must match the one used in newInstance.
  private val params =
      requireNotNull(args.getParcelable<DhWebViewParams>("extra_params")) {
        "Error need to pass in the params"
      }
  // DhWebViewSingleton.init must run before any controller is constructed, or this throws.
  private val provider = DhWebViewSingleton.provider!!

  @SuppressLint("SetJavaScriptEnabled")
  override fun inflateView(inflater: LayoutInflater, container: ViewGroup): View {
    val view = inflater.inflate(R.layout.dh_webview_fragment, container, false)

    // Session cookies are removed before the first load, so the page starts without them.
    if (params.clearSessions) CookieManager.getInstance().removeSessionCookie()

    // DhWebViewClient Configurations
    view.dh_webview.webViewClient =
        DhWebViewClient(context, view.dh_webview_progress)
    view.dh_webview.settings.apply {
      javaScriptEnabled = true
      setSupportZoom(true)
    }

    view.dh_webview.webChromeClient = DhWebChromeClient(view.dh_webview_progress)

    // Load Url
    val headers = if (
      provider.isWhiteListedUrl(params.url)
    ) provider.getWebViewHeaders(params.url) else mapOf()
    // This uses the same whitelist and header rule as DhWebViewClient.handleUrl, so the first load
    // and later in-page links get the same headers.
    if (headers.isEmpty()) {
      view.dh_webview.loadUrl(params.url)
    } else {
      view.dh_webview.loadUrl(params.url, headers)
    }

    // The subtitle area is shown only when the params carry a subtitle.
    baseActionListener?.showSubtitle(params.subTitle != null)
    return view
  }

  override fun handleBack(): Boolean {
    // Returning true consumes the back press while the WebView still has history, and only then
    // does super decide.
    return if (view?.dh_webview?.canGoBack() == true) {
      view?.dh_webview?.goBack()
      true
    } else {
      super.handleBack()
    }
  }

  override fun onAttach(view: View) {
    super.onAttach(view)
    view.dh_webview.onResume()
    baseActionListener?.setTitle(params.title)
    baseActionListener?.setSubtitle(params.subTitle)
  }

  override fun onDetach(view: View) {
    super.onDetach(view)
    view.dh_webview.onPause()
  }

  override fun onRestoreInstanceState(savedInstanceState: Bundle) {
    super.onRestoreInstanceState(savedInstanceState)
    // When the view is null, the WebView state is not restored.
    view?.dh_webview?.restoreState(savedInstanceState)
  }

  override fun onSaveInstanceState(outState: Bundle) {
    super.onSaveInstanceState(outState)
    view?.dh_webview?.saveState(outState)
  }

  companion object {
    @JvmStatic
    fun newInstance(params: DhWebViewParams): DhWebViewController {
      return DhWebViewController(
          Bundle().apply {
            putParcelable("extra_params", params)
          })
    }
  }
}

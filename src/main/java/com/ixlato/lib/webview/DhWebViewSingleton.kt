/*
 * Holds the single process-wide Provider that supplies headers, whitelisting and error reporting.
 * The setter is private, so init is the only way to set it. DhWebViewClient and
 * DhWebViewController read it with !!, so init must run before either is created.
 */
package com.ixlato.lib.webview

object DhWebViewSingleton {
  var provider: Provider? = null
    private set

  fun init(headerProvider: Provider) {
    provider = headerProvider
  }

  interface Provider {
    fun getWebViewHeaders(url: String): Map<String, String>
    fun isWhiteListedUrl(url: String): Boolean
    fun onWebViewError(url: String, errorCode: Int)
  }
}

/*
 * Copies the WebView's load progress, which WebChromeClient reports from 0 to 100, onto a
 * SmoothProgressBar. DhWebViewClient shows and hides that bar.
 */
package com.ixlato.lib.webview

import android.webkit.WebChromeClient
import android.webkit.WebView
import fr.castorflex.android.smoothprogressbar.SmoothProgressBar

class DhWebChromeClient(private val progress: SmoothProgressBar) : WebChromeClient() {
    override fun onProgressChanged(view: WebView, newProgress: Int) {
        progress.progress = newProgress
    }
}

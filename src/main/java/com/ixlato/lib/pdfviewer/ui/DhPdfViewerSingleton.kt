/*
 * Process-wide holder for the PDF viewer provider; reading provider before init throws, because
 * the backing field is lateinit.
 */
package com.ixlato.lib.pdfviewer.ui

object DhPdfViewerSingleton {

    private lateinit var providerInstance: DhPdfViewerProvider

    @JvmStatic
    fun init(provider: DhPdfViewerProvider) {
        providerInstance = provider
    }

    val provider: DhPdfViewerProvider
        get() = providerInstance
}

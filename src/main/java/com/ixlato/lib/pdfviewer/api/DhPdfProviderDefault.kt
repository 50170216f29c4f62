/*
 * Bundles the error handler and interactor that the PDF viewer provider exposes as plain
 * constructor properties.
 */
package com.ixlato.lib.pdfviewer.api

import com.ixlato.lib.mvp2.Mvp
import com.ixlato.lib.pdfviewer.ui.DhPdfViewerContract
import com.ixlato.lib.pdfviewer.ui.DhPdfViewerProvider

class DhPdfProviderDefault(
    override val errorHandler: Mvp.ErrorHandler,
    override val interactor: DhPdfViewerContract.Interactor
) : DhPdfViewerProvider

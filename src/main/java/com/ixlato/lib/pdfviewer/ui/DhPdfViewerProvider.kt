package com.ixlato.lib.pdfviewer.ui

import com.ixlato.lib.mvp2.Mvp

/**
 * Supplies the viewer's presenter with its error handler and interactor.
 */
interface DhPdfViewerProvider {
    val errorHandler: Mvp.ErrorHandler
    val interactor: DhPdfViewerContract.Interactor
}

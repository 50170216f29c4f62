/*
 * Koin module that wires the PDF viewer as singletons: the client backs the service, the service
 * feeds the interactor, and the interactor plus an error handler build the provider. This module
 * does not declare the Mvp.ErrorHandler, so resolving the provider fails unless some loaded module
 * binds one.
 */
package com.ixlato.lib.pdfviewer.api.di

import com.ixlato.lib.mvp2.Mvp
import com.ixlato.lib.pdfviewer.api.DhPdfApiService
import com.ixlato.lib.pdfviewer.api.DhPdfClient
import com.ixlato.lib.pdfviewer.api.DhPdfInteractor
import com.ixlato.lib.pdfviewer.api.DhPdfProviderDefault
import com.ixlato.lib.pdfviewer.ui.DhPdfViewerContract
import com.ixlato.lib.pdfviewer.ui.DhPdfViewerProvider
import org.koin.dsl.module

val pdfViewerModule = module {

    single<DhPdfApiService> {
        DhPdfClient()
    }

    single<DhPdfViewerContract.Interactor> {
        DhPdfInteractor(get<DhPdfApiService>())
    }

    single<DhPdfViewerProvider> {
        DhPdfProviderDefault(
            errorHandler = get<Mvp.ErrorHandler>(),
            interactor = get<DhPdfViewerContract.Interactor>()
        )
    }

}

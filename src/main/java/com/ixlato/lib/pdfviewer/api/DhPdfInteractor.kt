/*
 * Fetches a PDF through the injected service and maps each response body to its raw bytes for the
 * viewer contract.
 */
package com.ixlato.lib.pdfviewer.api

import com.ixlato.lib.pdfviewer.ui.DhPdfViewerContract
import io.reactivex.Observable

internal class DhPdfInteractor(
    private val service: DhPdfApiService
): DhPdfViewerContract.Interactor {

    override fun getPdf(
        url: String
    ): Observable<ByteArray> {
        return service
            .getPdf(url = url)
            .map { it.bytes() }
    }

}

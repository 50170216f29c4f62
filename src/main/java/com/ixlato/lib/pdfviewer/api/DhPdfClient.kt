/*
 * Implements the PDF service by forwarding each getPdf call to a Retrofit service built through
 * the base client's getService.
 */
package com.ixlato.lib.pdfviewer.api

import com.ixlato.lib.api2.rx.DhBaseApiClient2Rx2
import io.reactivex.Observable
import okhttp3.ResponseBody

internal class DhPdfClient: DhBaseApiClient2Rx2(), DhPdfApiService {
    override fun getPdf(url: String): Observable<ResponseBody> {
        return getService(DhPdfApiService::class.java).getPdf(url)
    }
}

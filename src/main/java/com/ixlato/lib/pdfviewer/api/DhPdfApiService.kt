/*
 * Retrofit service with a single GET whose full target address is supplied per call through @Url.
 */
package com.ixlato.lib.pdfviewer.api

import io.reactivex.Observable
import okhttp3.ResponseBody
import retrofit2.http.GET
import retrofit2.http.Url

internal interface DhPdfApiService {
    @GET
    fun getPdf(@Url url: String): Observable<ResponseBody>
}

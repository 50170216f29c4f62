/*
 * Declares the Retrofit endpoints for bookmarks, relative to the base URL the client sets up: one
 * GET lists all bookmarks, and POST and DELETE on bookmarks/{type}/{id} create or remove one
 * item's bookmark.
 */
package com.ixlato.lib.bookmark.api

import com.ixlato.lib.api2.model.DhSuccessApi2Response
import com.ixlato.lib.bookmark.api.response.BookmarksApiResponse
import io.reactivex.Observable
import okhttp3.RequestBody
import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path

interface DhBookmarkApiService {
    @GET("bookmarks")
    fun getBookmarks(): Observable<BookmarksApiResponse>

    /**
     * type and id fill the path segments; the POST also requires a body, though the client only
     * ever sends an empty one.
     */
    @POST("bookmarks/{type}/{id}")
    fun createBookmark(@Path("type") type: String?,
                       @Path("id") id: String?,
                       @Body params: RequestBody): Observable<DhSuccessApi2Response>

    @DELETE("bookmarks/{type}/{id}")
    fun deleteBookmark(@Path("type") type: String?,
                       @Path("id") id: String?): Observable<DhSuccessApi2Response>
}

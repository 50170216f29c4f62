/*
 * Declares the Retrofit GET endpoints for content. Path segments and the query come from the
 * method parameters, and each method returns an Observable of its response envelope.
 */
package com.ixlato.lib.content3.api;

import com.ixlato.lib.content3.api.responses.DhCategory3Response;
import com.ixlato.lib.content3.api.responses.DhCategory3SearchResponse;
import com.ixlato.lib.content3.api.responses.DhContent3Response;

import io.reactivex.Observable;
import retrofit2.http.GET;
import retrofit2.http.Path;
import retrofit2.http.Query;

/**
 * Content endpoints, relative to the base client's address.
 */
public interface DhContent3Service {
    @GET("content/categories")
    Observable<DhCategory3Response> getTopCategories();

    @GET("content/categories/{id}")
    Observable<DhCategory3Response> getCategory(@Path("id") String id);

    /**
     * The id in the path is the category's search id, not its plain id, and the query text is sent
     * as the search parameter.
     */
    @GET("content/categories/{id}/search")
    Observable<DhCategory3SearchResponse> searchCategories(@Path("id") String searchId, @Query("search") String query);

    @GET("content/items/{id}")
    Observable<DhContent3Response> getContent(@Path("id") String id);
}

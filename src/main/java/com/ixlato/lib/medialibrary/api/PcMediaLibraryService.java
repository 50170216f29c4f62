/*
 * Declares the Retrofit endpoints of the media library: list all uploads, and delete or replace
 * one upload. The mediaId argument fills the {item} path segment, so "42" targets uploads/42.
 */
package com.ixlato.lib.medialibrary.api;

import com.ixlato.lib.api2.model.DhSuccessApi2Response;
import com.ixlato.lib.medialibrary.api.responses.PcMediaLibraryResponse;
import com.google.gson.JsonObject;

import io.reactivex.Observable;

import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.PUT;
import retrofit2.http.Path;

public interface PcMediaLibraryService {

    @GET("uploads")
    Observable<PcMediaLibraryResponse> getUploads();

    @DELETE("uploads/{item}")
    Observable<DhSuccessApi2Response> delete(@Path("item") String mediaId);

    /**
     * The given JSON object is serialized as the whole PUT body.
     */
    @PUT("uploads/{item}")
    Observable<DhSuccessApi2Response> edit(@Path("item") String mediaId, @Body JsonObject jsonBody);
}

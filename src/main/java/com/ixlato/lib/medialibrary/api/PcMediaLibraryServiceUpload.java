/*
 * Declares the multipart POST to uploads/upload as two overloads, one with and one without a
 * thumbnail part. Each @Part takes a ready MultipartBody.Part, so the form field names are set by
 * the caller, not here.
 */
package com.ixlato.lib.medialibrary.api;

import com.ixlato.lib.medialibrary.api.responses.PcMediaLibraryUploadResponse;

import io.reactivex.Observable;

import okhttp3.MultipartBody;

import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;

public interface PcMediaLibraryServiceUpload {
    @Multipart
    @POST("uploads/upload")
    Observable<PcMediaLibraryUploadResponse> upload(
            @Part MultipartBody.Part file,
            @Part MultipartBody.Part notes
    );

    @Multipart
    @POST("uploads/upload")
    Observable<PcMediaLibraryUploadResponse> upload(
            @Part MultipartBody.Part file,
            @Part MultipartBody.Part thumbnail,
            @Part MultipartBody.Part notes
    );
}

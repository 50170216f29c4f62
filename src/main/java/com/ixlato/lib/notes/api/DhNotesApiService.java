/*
 * Declares the Retrofit endpoints for creating, reading, listing, searching, updating and deleting
 * notes, and for uploading an image. Each returns an RxJava Observable of a parsed response
 * wrapper, with paths relative to the Retrofit base URL.
 */
package com.ixlato.lib.notes.api;

import com.ixlato.lib.api2.model.DhSuccessApi2Response;
import com.ixlato.lib.notes.api.response.NoteApiResponse;
import com.ixlato.lib.notes.api.response.NotesApiImageResponse;
import com.ixlato.lib.notes.api.response.NotesApiResponse;
import com.ixlato.lib.notes.model.DhNote;

import io.reactivex.Observable;

import okhttp3.MultipartBody;

import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Part;
import retrofit2.http.Path;
import retrofit2.http.Query;

public interface DhNotesApiService {
    @POST("notes")
    Observable<NoteApiResponse> createNote(@Body DhNote note);

    @GET("notes/{id}")
    Observable<NoteApiResponse> getNote(@Path("id") String id);

    @GET("notes")
    Observable<NotesApiResponse> getNotes();

    /**
     * Uses the same path as getNotes and differs only by the search query parameter, which
     * Retrofit leaves out when the query is null.
     */
    @GET("notes")
    Observable<NotesApiResponse> searchNotes(@Query("search") String query);

    @PUT("notes/{id}")
    Observable<NoteApiResponse> updateNote(@Path("id") String id, @Body DhNote note);

    @DELETE("notes/{id}")
    Observable<DhSuccessApi2Response> deleteNote(@Path("id") String id);

    /**
     * Sends a single multipart part; the response's image field carries the result.
     */
    @Multipart
    @POST("notes/upload_image")
    Observable<NotesApiImageResponse> uploadImage(@Part MultipartBody.Part part);
}

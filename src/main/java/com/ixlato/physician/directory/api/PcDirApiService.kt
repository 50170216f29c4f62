/*
 * Declares the Retrofit endpoints of the directory and phonebook API, and each one returns an Rx
 * Observable that runs the request. Reads use GET with path and query parameters. Writes send
 * Moshi-serialized body objects. Deletion passes ids as one query string, and image upload is a
 * multipart POST. Results are parsed into the directory response models, or left as raw
 * ResponseBody for create, update and delete.
 */
package com.ixlato.physician.directory.api

import com.ixlato.lib.api2.model.DhSuccessApi2Response
import com.ixlato.physician.directory.api.post.JsonMessage
import com.ixlato.physician.directory.api.post.JsonUserId
import com.ixlato.physician.directory.api.post.PostMe
import com.ixlato.physician.directory.api.post.PostPhonebook
import com.ixlato.physician.directory.api.responses.DirectoryGroupsResponse
import com.ixlato.physician.directory.api.responses.DirectoryItemDetailResponse
import com.ixlato.physician.directory.api.responses.DirectoryPostImageResponse
import com.ixlato.physician.directory.api.responses.DirectoryTypeResponse
import com.ixlato.physician.directory.api.responses.PhonebookItem
import com.ixlato.physician.directory.api.responses.PhonebookItemResponse
import com.ixlato.physician.directory.api.responses.PhonebookResponse

import io.reactivex.Observable

import okhttp3.MultipartBody
import okhttp3.ResponseBody

import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Part
import retrofit2.http.Path
import retrofit2.http.Query

interface PcDirApiService {

    /**
     * Retrofit leaves out a query parameter whose value is null, so a null search sends no search
     * parameter at all.
     */
    @GET("directories/{type}/paginated")
    fun getGroupsPaginated(
        @Path(value = "type") type: String,
        @Query("search") searchString: String?,
        @Query("page") page: Int,
        @Query("page_size") pageSize: Int
    ): Observable<DirectoryGroupsResponse>

    @GET("directories")
    fun getGroups(
        @Query("directory_group_id") directoryGroupId: String,
        @Query("directory_item_type") directoryItemType: String
    ): Observable<DirectoryGroupsResponse>

    @GET("directories/types")
    fun getTypes(@Query("directory_name") directoryName: String): Observable<DirectoryTypeResponse>

    @GET("directories/items")
    fun getItems(
        @Query("directory_item_id") directoryItemId: String,
        @Query("directory_item_type") directoryItemType: String
    ): Observable<DirectoryItemDetailResponse>

    @GET("phonebooks/{id}")
    fun getPhonebook(@Path(value = "id") id: String): Observable<PhonebookItemResponse>

    @GET("phonebooks")
    fun phonebooks(): Observable<PhonebookResponse>

    /**
     * The result is a PhonebookItem directly, not a wrapping response object like the one
     * getPhonebook returns.
     */
    @POST("phonebooks")
    fun createPhonebookUserFromDirectory(@Body body: JsonUserId): Observable<PhonebookItem>

    /**
     * Callers must pass the ids already joined into one string, and PcDirApiClient joins them with
     * commas.
     */
    @DELETE("phonebooks")
    fun deletePhonebook(@Query("ids") ids: String): Observable<ResponseBody>

    /**
     * Creating and updating phonebook entries goes to the directory_users path, not to phonebooks.
     */
    @POST("directory_users")
    fun createPhoneBook(@Body body: PostPhonebook): Observable<ResponseBody>

    @PUT("directory_users/{id}")
    fun updatePhonebook(@Path(value = "id") id: String, @Body phoneBook: PostPhonebook): Observable<ResponseBody>

    @POST("directories/page/{id}")
    fun sendPage(@Path(value = "id") id: String, @Body message: JsonMessage): Observable<DhSuccessApi2Response>

    /**
     * Multipart marks the request as form data, so the parameter must be a ready-built
     * MultipartBody.Part.
     */
    @Multipart
    @POST("directories/upload_image")
    fun postImage(@Part image: MultipartBody.Part): Observable<DirectoryPostImageResponse>

    /**
     * The query string is fixed in the relative URL, so every profile update targets
     * directory_item_type=user.
     */
    @PUT("directories?directory_item_type=user")
    fun sendProfileUpdate(@Body postObject: PostMe): Observable<DhSuccessApi2Response>

    @GET("directories/me")
    fun me(): Observable<DirectoryItemDetailResponse>


    /**
     * String constants that hold the same parameter names the annotations above spell out as
     * literals.
     */
    companion object {
        const val DIRECTORY_NAME = "directory_name"
        const val DIRECTORY_ITEM_ID = "directory_item_id"
        const val DIRECTORY_ITEM_TYPE = "directory_item_type"
        const val DIRECTORY_GROUP_ID = "directory_group_id"
        const val ID = "id"
    }

}

/*
 * Wraps the Retrofit directory service behind Rx Observables and sets up Moshi for its JSON. Most
 * methods pass their arguments straight through. A few reshape the input first: message text and
 * directory ids become small body objects, id lists are joined, and image files become multipart
 * parts. The single-phonebook lookup swaps a missing item for an empty placeholder.
 */
package com.ixlato.physician.directory.api

import com.ixlato.lib.api2.DhApi2JsonType
import com.ixlato.lib.api2.rx.DhBaseApiClient2Rx2
import com.ixlato.physician.directory.api.post.JsonMessage
import com.ixlato.physician.directory.api.post.JsonUserId
import com.ixlato.physician.directory.api.post.PostMe
import com.ixlato.physician.directory.api.post.PostPhonebook
import com.ixlato.physician.directory.api.responses.DirectoryPostImageResponse
import com.ixlato.physician.directory.api.responses.PhonebookItem
import com.ixlato.physician.directory.models.fields.FieldsDeserializer
import com.squareup.moshi.Moshi
import com.squareup.moshi.kotlin.reflect.KotlinJsonAdapterFactory

import io.reactivex.Observable

import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody

import java.io.File

class PcDirApiClient : DhBaseApiClient2Rx2(DhApi2JsonType.MOSH) {
    /**
     * Resolved through getService on every access instead of being held in a field.
     */
    private val service: PcDirApiService get() = getService(PcDirApiService::class.java)

    /**
     * The Kotlin reflection factory lets Moshi build Kotlin classes from their constructor
     * parameters, and FieldsDeserializer is registered alongside it.
     */
    override fun getMoshi(): Moshi {
        val moshiBuilder = Moshi.Builder()
            .add(KotlinJsonAdapterFactory())
            .add(FieldsDeserializer())
        return moshiBuilder.build()
    }

    fun getGroups(
        directoryType: String,
        searchString: String?,
        page: Int,
        pageSize: Int
    ) = service.getGroupsPaginated(directoryType, searchString, page, pageSize)

    /**
     * Delegates to the private overload, which sends the group id and item type as query
     * parameters.
     */
    fun getGroupsForGroup(directoryGroupId: String, searchType: String) =
        getGroups(directoryGroupId, searchType)

    private fun getGroups(directoryGroupId: String, directoryItemType: String) =
        service.getGroups(directoryGroupId, directoryItemType)

    fun getTypes(directoryName: String) = service.getTypes(directoryName)

    fun getDirectoryItem(directoryItemId: String, directoryItemType: String) =
        service.getItems(directoryItemId, directoryItemType)

    /**
     * Destructures the response's first component, so a null item reaches subscribers as
     * PhonebookItem.EMPTY instead of null.
     */
    fun getPhonebook(id: String) = service.getPhonebook(id).map { (item) -> item ?: PhonebookItem.EMPTY }

    fun getPhonebooks() = service.phonebooks()

    fun createPhonebookUserFromDirectory(directoryId: String) =
        service.createPhonebookUserFromDirectory(buildDirectoryPhonebookUserJson(directoryId))

    /**
     * Ids travel as one comma-separated query value, so ["4", "9"] becomes "4,9".
     */
    fun deletePhonebook(ids: List<String>) = service.deletePhonebook(ids.joinToString(","))

    fun createPhoneBook(body: PostPhonebook) = service.createPhoneBook(body)

    fun updatePhonebook(id: String, body: PostPhonebook) = service.updatePhonebook(id, body)

    fun sendPage(id: String, message: String) =
        service.sendPage(id, buildMessageJson(message))

    fun postImage(file: File): Observable<DirectoryPostImageResponse> {
        // Builds a form part named image from the file's name, with a wildcard image media type.
        val imagePart = MultipartBody.Part.createFormData(
            "image",
            file.name,
            RequestBody.create(MediaType.parse("image/*"), file)
        )
        return service.postImage(imagePart)
    }

    fun sendProfileUpdate(postObject: PostMe) =
        service.sendProfileUpdate(postObject)

    fun getMe() = service.me()

    companion object {
        private fun buildMessageJson(message: String) = JsonMessage(message)
        private fun buildDirectoryPhonebookUserJson(directoryId: String) =
            JsonUserId(directoryId)
    }
}

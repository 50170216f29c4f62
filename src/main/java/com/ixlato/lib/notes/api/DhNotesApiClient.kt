/*
 * Exposes the notes REST operations as RxJava Observables. Each call gets the notes service
 * interface from the base client, which is set to the MOSH JSON type. Create and update first copy
 * the note into a DhNote through getNotePostObject. Image upload wraps a local file into a
 * multipart part. Delete, fetch, list and search pass their id or query straight through to the
 * service.
 */
package com.ixlato.lib.notes.api

import com.ixlato.lib.api2.DhApi2JsonType
import com.ixlato.lib.api2.model.DhSuccessApi2Response
import com.ixlato.lib.api2.rx.DhBaseApiClient2Rx2
import com.ixlato.lib.notes.api.response.NoteApiResponse
import com.ixlato.lib.notes.api.response.NotesApiImageResponse
import com.ixlato.lib.notes.api.response.NotesApiResponse
import com.ixlato.lib.notes.model.DhNote
import com.ixlato.lib.notes.model.IDhNote

import io.reactivex.Observable

import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody

import java.io.File

class DhNotesApiClient : DhBaseApiClient2Rx2(DhApi2JsonType.MOSH) {
    fun createNote(note : IDhNote) : Observable<NoteApiResponse> {
        return getService(DhNotesApiService::class.java).createNote(getNotePostObject(note))
    }

    fun deleteNote(id : String) : Observable<DhSuccessApi2Response> {
        return getService(DhNotesApiService::class.java).deleteNote(id)
    }

    fun getNote(id : String) : Observable<NoteApiResponse> {
        return getService(DhNotesApiService::class.java).getNote(id)
    }

    fun getNotes() : Observable<NotesApiResponse> {
        return getService(DhNotesApiService::class.java).notes
    }

    fun searchNotes(query : String) : Observable<NotesApiResponse> {
        return getService(DhNotesApiService::class.java).searchNotes(query)
    }

    fun updateNote(id : String, note : IDhNote) : Observable<NoteApiResponse> {
        return getService(DhNotesApiService::class.java).updateNote(id, getNotePostObject(note))
    }

    /**
     * Builds one multipart part named "image" from the file's own name and a wildcard image media
     * type. The path is not checked here before the part is built.
     */
    fun uploadImage(path : String) : Observable<NotesApiImageResponse> {
        val imageFile = File(path)
        val formBody = MultipartBody.Part.createFormData("image", imageFile.name,
                RequestBody.create(
                MediaType.parse("image/*"), imageFile))
        return getService(DhNotesApiService::class.java).uploadImage(formBody)
    }

    /**
     * Copies the body, id and title from any IDhNote into a DhNote. A null media value is passed
     * to the builder as an empty string instead of null.
     */
    private fun getNotePostObject(note : IDhNote) : DhNote {
        return DhNote.Builder()
                .body(note.getBody()).id(note.getId())
                .title(note.getTitle())
                .media(note.getMedia() ?: "").build()
    }
}

package com.ixlato.lib.medialibrary.models.db

import io.reactivex.Completable
import io.reactivex.Observable

/**
 * The queue of media items not yet uploaded (or not yet compressed), kept in Room.
 */
interface IDhMediaLibItemRepository {

    fun deleteByLocalId(localId: String): Completable

    fun saveByLocalId(mediaItem: DhMediaLibItemDb): Completable

    fun getMediaItems(): Observable<List<DhMediaLibItemDb>>

    fun getMediaItemsToCompress(): Observable<List<DhMediaLibItemDb>>

    fun getMediaItemsToUpload(): Observable<List<DhMediaLibItemDb>>
}

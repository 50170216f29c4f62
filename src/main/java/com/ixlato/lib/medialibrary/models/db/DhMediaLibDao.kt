/*
 * Room data-access interface for the mediaItems table. It can insert or replace one item, delete
 * all items or one by localId, and read all items, the uncompressed ones, or the ones with no
 * remoteId. Room re-emits each Observable read whenever the table changes.
 */
package com.ixlato.lib.medialibrary.models.db

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy.REPLACE
import androidx.room.Query
import io.reactivex.Completable
import io.reactivex.Observable

@Dao
interface DhMediaLibDao {

    @Insert(onConflict = REPLACE)
    fun saveByLocalId(mediaItem: DhMediaLibItemDb): Completable

    @Query("SELECT * FROM mediaItems")
    fun getMediaItems(): Observable<List<DhMediaLibItemDb>>

    /**
     * Returns nothing, so Room runs it synchronously on the caller's thread, unlike the
     * Completable methods.
     */
    @Query("DELETE FROM mediaItems")
    fun deleteAll()

    @Query("DELETE FROM mediaItems WHERE localId = :localId")
    fun deleteByLocalId(localId: String): Completable

    @Query("SELECT * FROM mediaItems WHERE isCompressed = 0")
    fun getMediaItemsToCompress(): Observable<List<DhMediaLibItemDb>>

    /**
     * Matches every item not yet uploaded, compressed or not.
     */
    @Query("SELECT * FROM mediaItems WHERE remoteId is null")
    fun getMediaItemsToUpload(): Observable<List<DhMediaLibItemDb>>

}

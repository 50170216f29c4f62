package com.ixlato.lib.medialibrary.models.db

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy.REPLACE
import androidx.room.Query
import e.a.b_2
import e.a.o

@Dao
interface DhMediaLibDao {

    /**
     * A row whose localId already exists is overwritten; a null localId gets a new generated key.
     */
    @Insert(onConflict = REPLACE)
    fun saveByLocalId(mediaItem: DhMediaLibItemDb): b_2

    @Query("SELECT * FROM mediaItems")
    fun getMediaItems(): o<List<DhMediaLibItemDb>>

    @Query("DELETE FROM mediaItems")
    fun deleteAll()

    @Query("DELETE FROM mediaItems WHERE localId = :localId")
    fun deleteByLocalId(localId: String): b_2

    @Query("SELECT * FROM mediaItems WHERE isCompressed = 0")
    fun getMediaItemsToCompress(): o<List<DhMediaLibItemDb>>

    /**
     * Only rows that have no remoteId yet.
     */
    @Query("SELECT * FROM mediaItems WHERE remoteId is null")
    fun getMediaItemsToUpload(): o<List<DhMediaLibItemDb>>

}

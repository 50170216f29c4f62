/*
 * Room database, version 1, holding only the mediaItems entity and exposing its DAO.
 */
package com.ixlato.lib.medialibrary.models.db

import androidx.room.Database
import androidx.room.RoomDatabase

@Database(entities = [DhMediaLibItemDb::class], version = 1)
abstract class DhMediaLibDatabase : RoomDatabase() {

    abstract val dhMediaDao: DhMediaLibDao

}

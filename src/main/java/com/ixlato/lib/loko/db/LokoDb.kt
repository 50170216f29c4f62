/*
 * Room database with location and recent tables at schema version 5, exposing the DAO.
 */
package com.ixlato.lib.loko.db

import androidx.room.Database
import androidx.room.RoomDatabase

@Database(entities = [(LokoLocation::class), (LokoRecent::class)], version = 5)
abstract class LokoDb : RoomDatabase() {

    abstract fun getDoa(): LokoDao
}

/*
 * A Room database holding only the mega_user table at schema version 1, which exposes its DAO
 * through getDoa.
 */
package com.ixlato.lib.profile.data

import androidx.room.Database
import androidx.room.RoomDatabase

@Database(entities = [MegaUser::class], version = 1, exportSchema = false)
abstract class MegaUserDb : RoomDatabase() {
    abstract fun getDoa(): MegaUserDao
}

/*
 * Room queries over the mega_user table, where syncUsers makes the table mirror a given list by
 * upserting it and deleting every row whose id is absent from it.
 */
package com.ixlato.lib.profile.data

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Transaction
import io.reactivex.Maybe
import io.reactivex.Observable

@Dao
abstract class MegaUserDao {

    @Query("SELECT * FROM mega_user")
    abstract fun getUsers(): Observable<List<MegaUser>>

    @Query("SELECT * FROM mega_user WHERE id = :userId")
    abstract fun getUser(userId: String): Observable<MegaUser?>

    @Query("SELECT * FROM mega_user WHERE id = :userId")
    abstract fun getUserMaybe(userId: String): Maybe<MegaUser?>

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    abstract fun updateUsers(usersToUpdate: List<MegaUser>)

    @Query("DELETE FROM mega_user WHERE id not in (:userIdsNotIn)")
    abstract fun deleteUsersNotIn(userIdsNotIn: List<Int>)

    @Query("DELETE FROM mega_user")
    abstract fun deleteAllUsers()

    @Transaction
    open fun syncUsers(usersToSync: List<MegaUser>) {
        updateUsers(usersToSync)
        deleteUsersNotIn(usersToSync.map { it.id ?: 0 })
    }

}

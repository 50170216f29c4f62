/*
 * Room DAO for cached locations and recent entries, with RxJava streams for reads. A location sync
 * upserts a batch and then prunes rows with an older syncTime, both in one transaction, and reads
 * of recents return at most five rows.
 */
package com.ixlato.lib.loko.db

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Transaction
import io.reactivex.Completable
import io.reactivex.Maybe
import io.reactivex.Observable

@Dao
abstract class LokoDao {

    /**
     * Both deletes run in one transaction, so the two tables are cleared together or not at all.
     */
    @Transaction
    open fun deleteAllData() {
        deleteAllRecents()
        deleteAllLocations()
    }

    /**
     * Upsert runs before the delete, so any row whose syncTime is below syncTime is removed;
     * incoming locations must carry syncTime at or after it to survive.
     */
    @Transaction
    open fun syncLocations(locations: List<LokoLocation>, syncTime: Long) {
        saveOrUpdateLocations(locations)
        deleteLocations(syncTime)
    }

    @Query("SELECT * FROM location ORDER by providerGroupName")
    abstract fun getLocations(): Observable<List<LokoLocation>>

    /**
     * A row must match all three keys, LIMIT 1 returns a single row, and the Maybe completes empty
     * when nothing matches.
     */
    @Query("SELECT * FROM location WHERE providerGroupNameId == :providerGroupNameId AND facilityId == :facilityId AND practiceType == :practiceType LIMIT 1")
    abstract fun getLocation(providerGroupNameId: Int, facilityId: Int, practiceType: String): Maybe<LokoLocation>

    @Query("SELECT * FROM location WHERE practiceType == :practiceType ORDER by providerGroupName")
    abstract fun getLocations(practiceType: String): Observable<List<LokoLocation>>

    /**
     * The practices at exactly this point.
     */
    @Query("SELECT * FROM location WHERE latitude == :latitude AND longitude == :longitude ORDER by providerGroupName")
    abstract fun getLocations(latitude: Double, longitude: Double): Observable<List<LokoLocation>>

    /**
     * Only the five newest rows by recentTime are emitted, and older rows stay stored until
     * deleteAllRecents.
     */
    @Query("SELECT * FROM recent ORDER by recentTime DESC LIMIT 5")
    abstract fun getRecents(): Observable<List<LokoRecent>>

    @Query("DELETE FROM location")
    abstract fun deleteAllLocations()

    /**
     * The comparison is strictly less-than, so a cutoff of 100 keeps a row whose syncTime is 100.
     */
    @Query("DELETE FROM location WHERE syncTime < :syncTime")
    abstract fun deleteLocations(syncTime: Long)

    @Query("DELETE FROM recent")
    abstract fun deleteAllRecents()

    /**
     * REPLACE removes the conflicting row and inserts the new one, so an existing location is
     * overwritten in full.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    abstract fun saveOrUpdateLocations(locationsToSave: List<LokoLocation>)

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    abstract fun saveRecent(recent: LokoRecent): Completable

}

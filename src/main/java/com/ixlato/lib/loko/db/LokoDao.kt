package com.ixlato.lib.loko.db

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Transaction
import io.reactivex.Completable
import io.reactivex.Observable
import io.reactivex.Single

@Dao
abstract class LokoDao {

    @Transaction
    open fun deleteAllData() {
        deleteAllRecents()
        deleteAllLocations()
    }

    /**
     * Upsert runs before the delete, so any row whose lastUpdated is below syncTime is removed;
     * incoming locations must carry lastUpdated at or after syncTime to survive.
     */
    @Transaction
    open fun syncLocations(locations: List<LokoLocation>, syncTime: Long) {
        saveOrUpdateLocations(locations)
        deleteLocations(syncTime)
    }

    @Query("SELECT * FROM location_data")
    abstract fun getLocations(): Observable<List<LokoLocation>>

    @Query("SELECT * FROM location_data WHERE locationId = :locationId AND providerId = :providerId AND name = :name")
    abstract fun getLocation(locationId: Int, providerId: Int, name: String): Single<LokoLocation>

    /**
     * The caller supplies LIKE wildcards, e.g. "%main%".
     */
    @Query("SELECT * from location_data WHERE name LIKE :name ORDER BY name")
    abstract fun getLocations(name: String): Observable<List<LokoLocation>>

    /**
     * Sorts by squared distance in degrees; skipping the square root keeps the same order.
     */
    @Query("SELECT * FROM location_data ORDER BY ((latitude - :latitude) * (latitude - :latitude) + (longitude - :longitude) * (longitude - :longitude))")
    abstract fun getLocations(latitude: Double, longitude: Double): Observable<List<LokoLocation>>

    @Query("SELECT * FROM recent_data")
    abstract fun getRecents(): Observable<List<LokoRecent>>

    @Query("DELETE FROM location_data")
    abstract fun deleteAllLocations()

    @Query("DELETE FROM location_data WHERE lastUpdated < :syncTime")
    abstract fun deleteLocations(syncTime: Long)

    @Query("DELETE FROM recent_data")
    abstract fun deleteAllRecents()

    /**
     * REPLACE overwrites any existing row with the same primary key.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    abstract fun saveOrUpdateLocations(locationsToSave: List<LokoLocation>)

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    abstract fun saveRecent(recent: LokoRecent): Completable

}

package com.ixlato.analytics

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy.IGNORE
import androidx.room.Query
import androidx.room.Update
import io.reactivex.Completable
import io.reactivex.Observable

/**
 * Synced rows stay in the table until deleteSyncedEvents runs. Room re-emits getUnsyncedEvents
 * whenever the table changes.
 */
@Dao
interface AnalyticsDao {

  /**
   * Save [event] to the Analytics Table.
   */
  @Insert(onConflict = IGNORE)
  fun saveEvent(event: DhAnalyticEvent): Completable

  /**
   * Returns a list of all [DhAnalyticEvent] from the Analytics Table that
   * are not marked as [DhAnalyticEvent.isSynced].
   */
  @Query("SELECT * FROM analytics WHERE `isSynced` = 0")
  fun getUnsyncedEvents(): Observable<List<DhAnalyticEvent>>

  /**
   * Deletes Synced [DhAnalyticEvent] from the Analytics Table.
   */
  @Query("DELETE FROM analytics WHERE `isSynced` = 1")
  fun deleteSyncedEvents(): Completable

  /**
   * Marks given list of events as synced.
   */
  @Update(onConflict = IGNORE)
  fun markAsSynced(events: List<DhAnalyticEvent>): Completable
}

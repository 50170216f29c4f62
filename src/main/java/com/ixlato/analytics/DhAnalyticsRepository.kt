/*
 * Thin wrapper over AnalyticsDao that logs each call and returns the DAO's Rx types. The DAO comes
 * from the singleton's database at construction, so the singleton must be initialized first.
 */
package com.ixlato.analytics

import io.reactivex.Completable
import io.reactivex.Observable

import timber.log.Timber

/**
 * Repository pattern to reduce complexities to
 * directly access the AnalyticsDao
 */
internal class DhAnalyticsRepository {
  private val dao: AnalyticsDao = DhAnalyticsSingleton.getInstance().db.getAnalyticsDao()

  fun saveEvent(event: DhAnalyticEvent): Completable {
    Timber.i("Event Saved")
    return dao.saveEvent(event)
  }

  fun getUnsyncedEvents(): Observable<List<DhAnalyticEvent>> {
    Timber.i("Getting unsynced events")
    return dao.getUnsyncedEvents()
  }

  fun deleteSyncedEvents(): Completable {
    Timber.i("Event Deleted")
    return dao.deleteSyncedEvents()
  }

  fun markAsSynced(events: List<DhAnalyticEvent>): Completable {
    // Flags are set on the objects before the update, so the rows written back are marked synced
    // and deleteSyncedEvents can remove them.
    events.forEach { it.isSynced = true }
    Timber.i("Marking events as Synced")
    return dao.markAsSynced(events)
  }
}

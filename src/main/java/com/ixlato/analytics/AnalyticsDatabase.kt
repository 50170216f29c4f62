/*
 * Room database holding DhAnalyticEvent rows, with access to them through AnalyticsDao.
 */
package com.ixlato.analytics

import androidx.room.Database
import androidx.room.RoomDatabase

@Database(entities = [DhAnalyticEvent::class], version = 1)
abstract class AnalyticsDatabase : RoomDatabase() {
  abstract fun getAnalyticsDao(): AnalyticsDao
}

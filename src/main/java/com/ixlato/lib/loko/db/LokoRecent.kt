/*
 * Room entity that stores a timestamp for a location, keyed by the same three fields as
 * LokoLocation.
 */
package com.ixlato.lib.loko.db

import androidx.room.Entity

/**
 * recentTime defaults to the time of construction, in epoch milliseconds.
 */
@Entity(tableName = "recent", primaryKeys = ["providerGroupNameId", "facilityId", "practiceType"])
data class LokoRecent(
    var facilityId: Int,
    var providerGroupNameId: Int,
    var practiceType:        String,
    var recentTime:          Long    = System.currentTimeMillis()
)

package com.ixlato.lib.loko.db

/**
 * recentTime defaults to construction time in epoch milliseconds; pass it when restoring stored
 * rows.
 */
data class LokoRecent(
    var facilityId: Int,
    var providerGroupNameId: Int,
    var practiceType:        String,
    var recentTime:          Long    = System.currentTimeMillis()
)

package com.ixlato.lib.locationhelper.rx

/**
 * Rx2Bus event: the last known location fetched by DhLocationHelper (Type.Last, useRx).
 */
data class LastLocationUpdated(val latitude: Double, val longitude: Double)

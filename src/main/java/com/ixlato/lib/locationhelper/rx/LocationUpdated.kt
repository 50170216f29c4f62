package com.ixlato.lib.locationhelper.rx

/**
 * Rx2Bus event: a location update delivered to DhLocationHelper (Type.Updating, useRx).
 */
data class LocationUpdated(val latitude: Double, val longitude: Double)

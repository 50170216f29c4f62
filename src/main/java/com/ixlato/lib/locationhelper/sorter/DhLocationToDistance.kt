/*
 * Pairs a location with its distance from a reference point, in statute miles.
 */
package com.ixlato.lib.locationhelper.sorter

data class DhLocationToDistance(val location: DhLocationSortie, val distance: Double?)

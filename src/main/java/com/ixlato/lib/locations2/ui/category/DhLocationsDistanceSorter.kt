/*
 * Orders locations by great-circle distance from the point given at construction, computing the
 * sorted list once: each location is paired with its distance, sorted ascending, then unpaired; a
 * missing coordinate counts as 0.0.
 */
package com.ixlato.lib.locations2.ui.category

import com.ixlato.lib.locations2.models.LocationDetail

class DhLocationsDistanceSorter(private val latitude: Double, private val longitude: Double, locationDetailList: List<LocationDetail>) {

    val sorted: List<LocationDetail> = locationDetailList
        .map { LocationToDistance(it, distance(it.latitude ?: 0.0, it.longitude ?: 0.0)) }
        .sortedBy { it.distance }
        .map { it.location }

    private data class LocationToDistance(val location: LocationDetail, var distance: Double? = null)

    // Great-circle distance in statute miles
    private fun distance(locationLat: Double, locationLng: Double): Double {
        val theta = locationLng - longitude
        var dist = Math.sin(degreesToRadians(locationLat)) * Math.sin(degreesToRadians(latitude)) +
                Math.cos(degreesToRadians(locationLat)) * Math.cos(degreesToRadians(latitude)) * Math.cos(
            degreesToRadians(theta)
        )
        /**
         * Clamping stops rounding error from pushing the cosine past ±1, where acos would return
         * NaN.
         */
        dist = Math.acos(dist.coerceIn(-1.0, 1.0))
        /**
         * Radians to degrees, then 60 nautical miles per degree, then 1.1515 statute miles per
         * nautical mile.
         */
        dist = dist * 180.0 / Math.PI * 60.0 * 1.1515
        return dist
    }

    private fun degreesToRadians(deg: Double): Double {
        return deg * Math.PI / 180.0
    }
}

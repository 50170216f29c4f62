/*
 * Measures great-circle distance with the spherical law of cosines and orders locations by it.
 * sortLocationsWithDistance pairs each location with its distance and sorts them nearest first.
 * sortLocations drops the distances from that result.
 */
package com.ixlato.lib.locationhelper.sorter

object DhLocationSorter {

    // Great-circle distance in statute miles
    @JvmStatic
    fun distance(latitude: Double,
                 longitude: Double,
                 locationLat: Double,
                 locationLng: Double): Double {
        // Two identical points give an argument of 1 and a distance of 0. Clamping keeps rounding
        // just past ±1 from making acos return NaN. The angle in degrees times 60 gives nautical
        // miles, and times 1.1515 gives statute miles, so 1° of latitude gives 69.09.
        return Math.acos(
                (Math.sin(degreesToRadians(locationLat)) * Math.sin(degreesToRadians(latitude)) +
                        Math.cos(degreesToRadians(locationLat)) * Math.cos(degreesToRadians(latitude)) *
                        Math.cos(degreesToRadians(locationLng - longitude))).coerceIn(-1.0, 1.0)) * 180.0 / Math.PI * 60.0 * 1.1515
    }

    private fun degreesToRadians(deg: Double): Double = deg * Math.PI / 180

    @JvmStatic
    fun sortLocations(latitude: Double,
                      longitude: Double,
                      locationsToSort: List<DhLocationSortie>): List<DhLocationSortie> {
        return sortLocationsWithDistance(latitude, longitude, locationsToSort).map { locationToDistance -> locationToDistance.location }
    }

    @JvmStatic
    fun sortLocationsWithDistance(latitude: Double,
                                  longitude: Double,
                                  locationsToSort: List<DhLocationSortie>): List<DhLocationToDistance> {
        val locationsWithDistance = ArrayList<DhLocationToDistance>()

        for (location in locationsToSort) {
            locationsWithDistance.add(DhLocationToDistance(
                    location,
                    distance(latitude, longitude, location.latitudeToSortBy ?: 0.0, location.longitudeToSortBy ?: 0.0)
            ))
        }

        // sortedWith is stable, so equal distances keep their input order, and it returns a new
        // list.
        return locationsWithDistance.sortedWith(compareBy {
            it.distance
        })
    }
}

package com.ixlato.lib.locationhelper.sorter

/**
 * An item DhLocationSorter can sort by distance; a missing coordinate counts as 0.
 */
interface DhLocationSortie {
    val latitudeToSortBy: Double?
    val longitudeToSortBy: Double?
}

/*
 * Collection helpers used when deciding how to place the map: one checks whether every item shares
 * one point, the other picks a start location.
 */
@file:JvmName("LokoMapItemKt")

package com.ixlato.lib.loko.ui.map

import com.ixlato.lib.loko.ui.location.LokoLocationParams

/**
 * Null, empty and single-item collections give false, so the answer is true only for two or more
 * items at an equal LatLng.
 */
fun Collection<LokoMapItem>?.areCoordinatesTheSame(): Boolean =
    if (isNullOrEmpty() || size == 1) {
        false
    } else {
        val first = first().location
        all { it.location == first }
    }

fun List<LokoMapItem>?.toLocationParams(): LokoLocationParams = this?.firstOrNull()
    ?.let {
        LokoLocationParams(
            it.location.latitude,
            it.location.longitude
        )
    }
    ?: LokoLocationParams(0.0, 0.0)

/*
 * Response holding every location, with an empty list when the field is absent.
 */
package com.ixlato.lib.locations2.models

import com.ixlato.lib.api2.model.DhBaseApi2Response

data class LocationAllResponse(
    val locations: List<LocationDetail> = emptyList()
) : DhBaseApi2Response()

package com.ixlato.lib.locations2.models

import com.ixlato.lib.api2.model.DhBaseApi2Response
import com.squareup.moshi.Json

data class LocationHomeResponse(@Json(name = "elements") val elements: List<LocationHomeHeader> = emptyList()) : DhBaseApi2Response()

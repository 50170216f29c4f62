package com.ixlato.lib.locations2.models

import com.ixlato.lib.api2.model.DhBaseApi2Response
import com.squareup.moshi.Json

data class LocationDetailResponse(@Json(name = "location") val location: LocationDetail? = null) : DhBaseApi2Response()

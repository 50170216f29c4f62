/*
 * Moshi model of one facility entry, with defaults for absent fields. dbItem flattens it and its
 * nested location into a LokoLocation row.
 */
package com.ixlato.lib.loko.api.models

import com.ixlato.lib.loko.db.LokoLocation
import com.squareup.moshi.Json

class LokoFacitiltyData(
    @Json(name = "providerGroupNameId") val providerGroupNameId: Int = 0,
    @Json(name = "providerGroupName") val providerGroupName: String? = null,
    @Json(name = "providerGroupRegion") val providerGroupRegion: String? = null,
    @Json(name = "practiceType") val practiceType: String? = null,
    @Json(name = "facilityId") val facilityId: Int = 0,
    @Json(name = "facilityName") val facilityName: String? = null,
    @Json(name = "hospitalCode") val hospitalCode: String? = null,
    @Json(name = "facilityCode") val facilityCode: String? = null,
    @Json(name = "facilityPhoneNumber") val facilityPhoneNumber: String? = null,
    @Json(name = "facilityLocation") val facilityLocation: LokoLocationData? = null
) {
    /**
     * Built on first access and cached without locking, so concurrent first reads are unsafe.
     * Later reads return the same object, whose syncTime the sync service sets.
     */
    val dbItem: LokoLocation by lazy(LazyThreadSafetyMode.NONE) {
        // A missing practiceType is stored as an empty string. A missing facilityLocation yields
        // coordinates (0.0, 0.0) and null for all address fields.
        LokoLocation(providerGroupNameId, providerGroupName, providerGroupRegion,
            practiceType ?: "", facilityId, facilityName, hospitalCode, facilityCode,
            facilityPhoneNumber, facilityLocation?.latitude ?: 0.0, facilityLocation?.longitude ?: 0.0,
            facilityLocation?.addressLine1, facilityLocation?.addressLine2, facilityLocation?.city, facilityLocation?.state, facilityLocation?.stateFull, facilityLocation?.county, facilityLocation?.zip
        )
    }
}

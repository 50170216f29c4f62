/*
 * Room entity for one provider location, with methods that turn it into list and map items for the
 * UI. search matches a query against the address fields. toListItem builds a list item with a
 * formatted name, address and phone number. toMapItem carries only the position and the three key
 * fields. distance is excluded from the table by @Ignore and is only passed on to the list item.
 */
package com.ixlato.lib.loko.db

import com.ixlato.lib.component.utils.DhAddressFormatter
import com.ixlato.lib.component.utils.DhPhoneFormatter
import com.ixlato.lib.loko.ui.adapter.LokoListItem
import com.ixlato.lib.loko.ui.adapter.LokoListLocation
import com.ixlato.lib.loko.ui.map.LokoMapItem
import com.google.android.gms.maps.model.LatLng
import androidx.room.Entity
import androidx.room.Ignore

/**
 * The key is the group id, facility id and practice type together, so one facility may have
 * several rows under different groups or practice types.
 */
@Entity(tableName = "location", primaryKeys = ["providerGroupNameId", "facilityId", "practiceType"])
data class LokoLocation(
    var providerGroupNameId: Int            = 0,
    var providerGroupName:   String?        = null,
    var providerGroupRegion: String?        = null,
    var practiceType:        String         = "",
    var facilityId:          Int            = 0,
    var facilityName:        String?        = null,
    var hospitalCode:        String?        = null,
    var facilityCode:        String?        = null,
    var facilityPhoneNumber: String?        = null,
    var latitude:            Double         = 0.0,
    var longitude:           Double         = 0.0,
    var addressLine1:        String?        = null,
    var addressLine2:        String?        = null,
    var city:                String?        = null,
    var state:               String?        = null,
    var stateFull:           String?        = null,
    var county:              String?        = null,
    var zip:                 String?        = null,
    var syncTime:            Long           = 0L,
    @field:Ignore var distance: Double? = null
) {
    companion object {
        /**
         * All defaults apply: zero ids, an empty practiceType and zero coordinates, so hasGps() is
         * false for this instance.
         */
        internal val EMPTY = LokoLocation()
    }

    /**
     * A null receiver never matches. Otherwise this is a case-insensitive substring test.
     */
    private fun String?.containsNullable(query: String) = if (this == null) false else contains(query, true)

    /**
     * An exact zero on either axis counts as having no position, so a point on the equator or
     * prime meridian also returns false.
     */
    fun hasGps() = longitude != 0.0 && latitude != 0.0

    // Every space-separated word must appear in the city, state, full state name or zip.
    fun search(query: String): Boolean = query
            .split(" ")
            .all { word -> listOf(city, state, stateFull, zip).any { it.containsNullable(word) } }

    /**
     * The title joins the group and facility names with a newline and is then trimmed, so a
     * missing name leaves no blank line. For example, a null group name and "Clinic A" give
     * "Clinic A".
     */
    fun toListItem(clickableView: Boolean): LokoListItem = LokoListLocation(
            providerGroupName ?: "",
            facilityName      ?: "",
            practiceType,
            (((providerGroupName ?: "") + "\n" + (facilityName ?: "")).trim())
                    .let { DhAddressFormatter(it, addressLine1, addressLine2, null, city, state, zip, latitude, longitude) },
            DhPhoneFormatter(facilityPhoneNumber ?: ""),
            latitude,
            longitude,
            facilityId,
            providerGroupNameId,
            clickableView,
            distance
    )

    /**
     * The map item gets the same three fields as the primary key, plus the position.
     */
    fun toMapItem() = LokoMapItem(
            LatLng(latitude, longitude),
            providerGroupNameId,
            facilityId,
            practiceType
    )
}

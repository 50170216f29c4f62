/*
 * Holds one facility an employee can pick, with its provider group, billing destination and flags.
 * It is read from JSON by Moshi names and passed around as a Parcelable. It also serves as a
 * recycler item whose layout id is its view type, whose facility id is its item id, and which
 * builds a CcFacilityViewHolder.
 */
package com.ixlato.lib.chargecapture.api.responses

import android.os.Parcelable
import android.view.LayoutInflater
import android.view.ViewGroup
import com.ixlato.lib.chargecapture.R
import com.ixlato.lib.chargecapture.ui.setup.facility.CcFacilityViewHolder
import com.ixlato.lib.component.recycler.simple.DhSimpleRecyclerBaseViewHolder
import com.ixlato.lib.component.recycler.simple.IDhSimpleRecyclerItem
import com.squareup.moshi.Json
import kotlinx.android.parcel.Parcelize

/**
 * Every field has a default, so a missing JSON key or a no-argument call gives blank strings and
 * false flags.
 */
@Parcelize
data class FacilityInfo(
    @Json(name = "employeeId")
    val employeeId: String = "",
    @Json(name = "providerId")
    val providerId: String = "",
    @Json(name = "providerGroupName")
    val providerGroupName: String = "",
    @Json(name = "providerGroupNameId")
    val providerGroupNameId: String = "",
    @Json(name = "facilityName")
    val facilityName: String = "",
    @Json(name = "facilityId")
    val facilityId: String = "",
    @Json(name = "billingDestinationId")
    val billingDestinationId: String = "",
    @Json(name = "billingDestination")
    val billingDestination: String = "",
    @Json(name = "telemedicineFlag")
    val telemedicineFlag: Boolean = false,
    @Json(name = "residentFlag")
    val residentFlag: Boolean = false,
    @Json(name = "favoriteFlag")
    val favoriteFlag: Boolean = false
) : Parcelable, IDhSimpleRecyclerItem {

    // Builds a facility with fixed employee and provider ids "1"
    constructor (facilityName: String, facilityId: String, favorite: Boolean) : this(
        employeeId = "1",
        providerId = "1",
        providerGroupName = "",
        providerGroupNameId = "",
        facilityName = facilityName,
        facilityId = facilityId,
        billingDestinationId = "",
        billingDestination = "",
        telemedicineFlag = false,
        residentFlag = false,
        favoriteFlag = favorite
    )

    /**
     * True when either flag is set; for example, residentFlag true with telemedicineFlag false
     * gives true.
     */
    val hasGlobalCptModifiers
        get() = residentFlag || telemedicineFlag

    override fun getViewType(): Int =
         R.layout.dh_cc_facility_item
    /**
     * Two items with the same facility id get the same recycler id.
     */
    override fun getRecyclerId(): String =
         facilityId

    override fun createViewHolder(
        inflater: LayoutInflater,
        parent: ViewGroup,
        attachToRoot: Boolean
    ): DhSimpleRecyclerBaseViewHolder<*> {
        // Inflates the layout from getViewType and passes false, so the view is returned without
        // being added to parent.
        val view = inflater.inflate(viewType, parent, false)
        return CcFacilityViewHolder(view)
    }

    companion object {
        /**
         * Exposed as a static field to Java callers and holds only default values.
         */
        @JvmStatic
        val EMPTY = FacilityInfo()
    }
}

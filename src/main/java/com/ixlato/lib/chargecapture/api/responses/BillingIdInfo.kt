/*
 * Holds one billing identity record read from JSON by Moshi under the annotated field names, with
 * every field defaulting to an empty string or false. The same object is also a simple recycler
 * item that inflates the billing row layout into a CcBillingViewHolder. It can be passed through a
 * Parcel, where writeToParcel and CREATOR must agree on field order.
 */
package com.ixlato.lib.chargecapture.api.responses

import android.os.Parcel
import android.os.Parcelable
import android.view.LayoutInflater
import android.view.ViewGroup
import com.ixlato.lib.chargecapture.R
import com.ixlato.lib.chargecapture.ui.setup.billing.CcBillingViewHolder
import com.ixlato.lib.component.recycler.simple.DhSimpleRecyclerBaseViewHolder
import com.ixlato.lib.component.recycler.simple.IDhSimpleRecyclerItem
import com.squareup.moshi.Json

/**
 * {
 * "employeeId": "52F08EC995B541B8B7A0D827344E61DE",
"providerId": "bfedcee4-3db2-e511-8265-005056814535",
"providerSpecialtyId": "1",
"specialty": "Biller",
"providerType": "Biller Manager",
"isSupervisionRequired": false,
"advancedPractitioner": false,
"userType": "PU"
 * }
 */


data class BillingIdInfo(
    @Json(name = "employeeId")
    val employeeId: String = "",
    @Json(name = "providerId")
    val providerId: String = "",
    @Json(name = "billingCode")
    val billingCode: String = "",
    @Json(name = "providerSpecialtyId")
    val providerSpecialtyId: String = "",
    @Json(name = "specialty")
    val specialty: String = "",
    @Json(name = "providerType")
    val providerType: String = "",
    @Json(name = "billableFlag")
    val billableFlag: Boolean = false,
    @Json(name = "supervisionRequired")
    val isSupervisionRequired: Boolean = false,
    @Json(name = "advancedPractitioner")
    val advancedPractitioner: Boolean = false,
    @Json(name = "userType")
    val userType: String = ""
) : IDhSimpleRecyclerItem, Parcelable {

    companion object {
        /**
         * An all-blank instance whose values match the primary constructor's defaults.
         */
        @JvmStatic
        val EMPTY : BillingIdInfo = BillingIdInfo("", "", "", "", "", "", false, false, false, "")

        @JvmField val CREATOR: Parcelable.Creator<BillingIdInfo> = object : Parcelable.Creator<BillingIdInfo> {
            override fun createFromParcel(parcel: Parcel): BillingIdInfo {
                // Reads back in exactly the order writeToParcel writes: six strings, three ints as
                // flags, then userType. Any string read as null throws here because of the
                // non-null assertion.
                return BillingIdInfo(
                    parcel.readString()!!,
                    parcel.readString()!!,
                    parcel.readString()!!,
                    parcel.readString()!!,
                    parcel.readString()!!,
                    parcel.readString()!!,
                    parcel.readInt() != 0,
                    parcel.readInt() != 0,
                    parcel.readInt() != 0,
                    parcel.readString()!!
                )
            }

            override fun newArray(size: Int): Array<BillingIdInfo?> {
                return arrayOfNulls(size)
            }

        }

    }

    /**
     * Named arguments map this differently ordered parameter list onto the primary constructor. It
     * fixes providerSpecialtyId to "1", userType to "PU" and every flag to false.
     */
    constructor(billingCode: String, specialty: String, employeeId: String, providerId: String) :
        this(billingCode = billingCode, specialty = specialty,
            employeeId = employeeId, providerId = providerId, providerSpecialtyId = "1",
            providerType = "", billableFlag = false, isSupervisionRequired = false,
            advancedPractitioner = false, userType = "PU")

    /**
     * Items with the same providerId return the same recycler id, and a default instance returns
     * an empty one.
     */
    override fun getRecyclerId(): String =
         providerId

    override fun createViewHolder(
        inflater: LayoutInflater,
        parent: ViewGroup?,
        attachToRoot: Boolean
    ): DhSimpleRecyclerBaseViewHolder<*> {
        // The view is inflated against parent but never attached, whatever attachToRoot says, so
        // the holder receives an unattached row.
        val view = inflater.inflate(getViewType(), parent, false)
        return CcBillingViewHolder(view)
    }

    override fun getViewType(): Int {
        return R.layout.dh_cc_billing_item
    }

    /**
     * Order must match createFromParcel. Each flag is written as 1 or 0, so a true billableFlag
     * writes 1 and reads back as 1 != 0, which is true.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(employeeId)
        parcel.writeString(providerId)
        parcel.writeString(billingCode)
        parcel.writeString(providerSpecialtyId)
        parcel.writeString(specialty)
        parcel.writeString(providerType)
        parcel.writeInt(if(billableFlag) 1 else 0)
        parcel.writeInt(if(isSupervisionRequired) 1 else 0)
        parcel.writeInt(if(advancedPractitioner) 1 else 0)
        parcel.writeString(userType)
    }

    /**
     * Returns 0 because no field needs special parcel handling.
     */
    override fun describeContents(): Int {
        return 0
    }
}

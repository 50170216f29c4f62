/*
 * Models the two charge capture user roles as a sealed Parcelable hierarchy whose constructor
 * arguments fix each role's permission flags and carry its facility, billing and provider
 * identifiers. Each subtype can be saved in two ways: as JSON, via dataToJson and the matching
 * jsonToData, or into an Android Parcel through its own writeToParcel and Creator pair. The JSON
 * is nested, with an outer object holding the type code and the subtype's own setup serialized as
 * a JSON string inside it. The base companion jsonToData reads that outer object and passes the
 * inner string to the subtype named by the code.
 */
package com.ixlato.lib.chargecapture

import android.os.Parcel
import android.os.Parcelable
import com.ixlato.lib.chargecapture.api.responses.BillingIdInfo
import com.ixlato.lib.chargecapture.api.responses.FacilityInfo
import com.ixlato.lib.chargecapture.ui.setup.CcSetup
import com.squareup.moshi.Json
import com.squareup.moshi.Moshi

/**
 * The base constructor takes its arguments by position, so each subtype must pass the permission
 * flags in exactly this order; swapping two Booleans would compile and silently grant the wrong
 * permission.
 */
sealed class CcUserType(
        open val ccType: String,
        open val canViewCensus: Boolean,
        open val canViewActivePatientSummary: Boolean,
        open val canViewInactivePatientSummary: Boolean,
        open val skipBillingTabExceptOnStartBilling: Boolean,
        open val canAddPatient: Boolean,
        open val canEditPatient: Boolean,
        open val canSearchPatient: Boolean,
        open val canReadmitPatient: Boolean,
        open val canRestorePatient: Boolean,
        open val canRemovePatientFromCensus: Boolean,
        open val canViewEncounter: Boolean,
        open val canDeleteEncounter: Boolean,
        open val canGenerateReports: Boolean,
        open val showSaveButtonOnEncounter: Boolean,
        open val canEditBillingMessage: Boolean,
        open val canAddCptAndDx: Boolean,
        open val goStraightBackToHomescreenFromCensus: Boolean,
        open val canSubmitBills: Boolean,
        open val employeeId: String,
        open val providerSpecialtyId: String,
        open val providerGroupNameId: String,
        open val providerGroupName: String,
        open val selectedFacility: FacilityInfo,
        open val allFacilities: List<FacilityInfo>,
        open val selectedBilling: BillingIdInfo?,
        open val allBilling: List<BillingIdInfo>,
) : Parcelable {
    /**
     * Each instance builds its own Moshi instance, which dataToJson uses for both the inner setup
     * adapter and the outer envelope adapter.
     */
    protected val moshi = Moshi.Builder().build()

    /**
     * An OU user can view and manage patients, encounters and reports but cannot edit billing
     * messages, add CPT and Dx codes or submit bills. It holds exactly one billing entry, so
     * allBilling is always a one-element list wrapping selectedBilling.
     */
    data class OperationalUser(
            override val selectedFacility: FacilityInfo,
            override val allFacilities: List<FacilityInfo>,
            override val selectedBilling: BillingIdInfo,
            val providerGroupId: String,
            override val providerGroupName: String,
            override val employeeId: String,
            override val providerSpecialtyId: String,
            override val goStraightBackToHomescreenFromCensus: Boolean,
    ): CcUserType(
            "OU", // ccType
            true, // true for operational user, canViewCensus
            true, // true for operational user, canViewActivePatientSummary
            true, // true for operational user, canViewInactivePatientSummary
            true, // true for operational user, skipBillingTabExceptOnStartBilling
            true, // true for operational user, canAddPatient
            true, // true for operational user, canEditPatient
            true, // true for operational user, canSearchPatient
            true, // true for operational user, canReadmitPatient
            true, // true for operational user, canRestorePatient
            true, // true for operational user, canRemovePatientFromCensus
            true, // true for operational user, canViewEncounter
            true, // true for operational user, canDeleteEncounter
            true,  // true for operational user, canGenerateReports
            true,  // true for operational user, showSaveButtonOnEncounter
            false, // false for operational user, canEditBillingMessage
            false, // false for operational user, canAddCptAndDx
            goStraightBackToHomescreenFromCensus,
            false, // false for operational user, canSubmitBills
            employeeId, // employeeId
            providerSpecialtyId, // providerSpecialtyId
            providerGroupId, // providerGroupNameId
            providerGroupName, // providerGroupName
            selectedFacility = selectedFacility, // selectedFacility
            allFacilities = allFacilities, // allFacilities
            selectedBilling = selectedBilling,
            allBilling = listOf(selectedBilling),
    ) {
        // providerId is null because this role carries no provider id; the group id comes from the
        // inherited providerGroupNameId, which the constructor fills from providerGroupId.
        override fun toSettingsSetupType(): CcUserSetupType =
            CcUserSetupType(
                userTypeKey = USER_TYPE,
                providerId = null,
                providerGroupId = providerGroupNameId,
                providerGroupName = providerGroupName,
                selectedFacility = selectedFacility,
                allFacilities = allFacilities,
                selectedBilling = selectedBilling,
                allBilling = allBilling,
                employeeId = employeeId,
                providerSpecialtyId = providerSpecialtyId,
                goStraightBackToHomescreenFromCensus = goStraightBackToHomescreenFromCensus,
            )

        // False because this role has canSubmitBills set to false.
        override val isBillable = false

        // Always starts settings at the facility step, since there is only one billing entry to
        // choose from.
        override fun getSettingsSetup(): CcSetup = CcSetup.Facility(toSettingsSetupType())

        // Serializes twice: internalSetup becomes a JSON string, and that string is stored as the
        // data field of an envelope tagged with ccType "OU", so the base jsonToData can read the
        // tag before parsing the rest.
        override fun dataToJson(): String =
                moshi.adapter(CcUserTypeInternalSetup::class.java).toJson(
                        CcUserTypeInternalSetup(
                                ccType,
                                moshi.adapter(InternalSetup::class.java).toJson(internalSetup)
                        )
                )

        // Built fresh on each read from the current properties; allBilling is left out because it
        // can be rebuilt from billing.
        private val internalSetup: InternalSetup
            get() = InternalSetup(
                    selectedFacility,
                    allFacilities,
                    selectedBilling,
                    providerGroupNameId,
                    providerGroupName,
                    employeeId,
                    providerSpecialtyId,
                    goStraightBackToHomescreenFromCensus,
            )

        // The @Json names set the keys of the inner JSON, so renaming a key breaks reading JSON
        // that was saved before the change.
        private data class InternalSetup(
                @Json(name = "facility") val facility: FacilityInfo,
                @Json(name = "allFacilities") val allFacilities: List<FacilityInfo>,
                @Json(name = "billing") val billing: BillingIdInfo,
                @Json(name = "providerGroupNameId") val providerGroupId: String,
                @Json(name = "providerGroupName") val providerGroupName: String,
                @Json(name = "employeeId") val employeeId: String,
                @Json(name = "providerSpecialtyId") val providerSpecialtyId: String,
                @Json(name = "goStraightBackToHomescreenFromCensus") val goStraightBackToHomescreenFromCensus: Boolean,
        )

        companion object {
            // Expects only the inner data string, not the envelope. If Moshi returns null, for
            // example for the JSON literal null, the elvis branch throws IllegalStateException
            // containing the input.
            fun jsonToData(json: String): CcUserType =
                Moshi.Builder().build().adapter(InternalSetup::class.java).fromJson(json)?.let { 
                    OperationalUser(
                        selectedFacility = it.facility,
                        allFacilities = it.allFacilities,
                        selectedBilling = it.billing,
                        providerGroupId = it.providerGroupId,
                        providerGroupName = it.providerGroupName,
                        employeeId = it.employeeId,
                        providerSpecialtyId = it.providerSpecialtyId,
                        goStraightBackToHomescreenFromCensus = it.goStraightBackToHomescreenFromCensus
                    )

                } ?: throw IllegalStateException("Error parsing the user type from the json $json")

            // Must match both ccType in the constructor and the userType value that the base
            // jsonToData switches on.
            const val USER_TYPE: String = "OU"
            
            // Checks the billing entry's own userType against "OU", which lets a caller pick a
            // subtype from billing data alone.
            fun isType(selectedBilling: BillingIdInfo): Boolean =
                selectedBilling.userType == USER_TYPE

            // @JvmField exposes CREATOR as a static field, which is where the Android Parcelable
            // framework looks for it.
            @JvmField
            val CREATOR: Parcelable.Creator<OperationalUser> = Creator()
        }

        // The write order here is the read order in Creator.createFromParcel, and any change must
        // be made to both; allBilling is not written because the constructor rebuilds it from
        // selectedBilling.
        override fun writeToParcel(parcel: Parcel, flags: Int) {
            selectedFacility.writeToParcel(parcel, 0)
            // Each list is written as its size followed by its items, so the reader knows how many
            // items to read back.
            parcel.writeInt(allFacilities.size)
            allFacilities.forEach {
                it.writeToParcel(parcel, 0)
            }
            selectedBilling.writeToParcel(parcel, 0)
            parcel.writeString(providerGroupId)
            parcel.writeString(providerGroupName)
            parcel.writeString(employeeId)
            parcel.writeString(providerSpecialtyId)
            // Parcel has no Boolean write here, so the flag is stored as 1 or 0 and read back with
            // != 0.
            parcel.writeInt(if (goStraightBackToHomescreenFromCensus) 1 else 0)
        }

        override fun describeContents(): Int = 0

        // Reads the values positionally in the same order writeToParcel wrote them; the !! on each
        // string throws if a null was written.
        class Creator : Parcelable.Creator<OperationalUser> {
            override fun createFromParcel(parcel: Parcel): OperationalUser =
                    OperationalUser(
                            ccParcelizeCreator<FacilityInfo>().createFromParcel(parcel),
                            mutableListOf<FacilityInfo>().apply {
                                // The size written first sets how many FacilityInfo items follow;
                                // with 0 the loop runs no times and the list stays empty.
                                val lengthToRead = parcel.readInt()
                                (0 until lengthToRead).forEach { _ ->
                                    add(ccParcelizeCreator<FacilityInfo>().createFromParcel(parcel))
                                }
                            },
                            ccParcelizeCreator<BillingIdInfo>().createFromParcel(parcel),
                            parcel.readString()!!,
                            parcel.readString()!!,
                            parcel.readString()!!,
                            parcel.readString()!!,
                            parcel.readInt() != 0,
                    )

            /**
             * Fills the array with nulls, as Parcelable.Creator requires for newArray.
             */
            override fun newArray(size: Int): Array<OperationalUser?> {
                return arrayOfNulls(size)
            }
        }
    }

    /**
     * A PU user gets every permission the shown flags list except
     * skipBillingTabExceptOnStartBilling and showSaveButtonOnEncounter, can hold several billing
     * entries in allBilling, and carries its own providerId.
     */
    data class ProviderUser(
            override val selectedFacility: FacilityInfo,
            override val allFacilities: List<FacilityInfo>,
            override val selectedBilling: BillingIdInfo,
            override val allBilling: List<BillingIdInfo>,
            val providerId: String,
            val providerGroupId: String,
            override val providerGroupName: String,
            override val employeeId: String,
            override val providerSpecialtyId: String,
            override val goStraightBackToHomescreenFromCensus: Boolean,
    ): CcUserType(
            "PU", // ccType
            true, // canViewCensus
            true, // canViewActivePatientSummary
            true, // canViewInactivePatientSummary
            false, // skipBillingTabExceptOnStartBilling
            true, // canAddPatient
            true, // canEditPatient
            true, // canSearchPatient
            true, // canReadmitPatient
            true, // canRestorePatient
            true, // canRemovePatientFromCensus
            true, // canViewEncounter
            true, // canDeleteEncounter
            true, // true for provider user, canGenerateReports
            false, // false for provider user, showSaveButtonOnEncounter
            true, // true for provider user, canEditBillingMessage
            true, // true for provider user canAddCptAndDx
            goStraightBackToHomescreenFromCensus,
            true, // true for provider user, canSubmitBills
            employeeId, // employeeId
            providerSpecialtyId, // providerSpecialtyId
            providerGroupId, // providerGroupNameId
            providerGroupName, // providerGroupName
            selectedFacility = selectedFacility, // selectedFacility
            allFacilities = allFacilities, // allFacilities
            selectedBilling = selectedBilling,
            allBilling = allBilling,
    ) {
        // Matches the OU mapping except that providerId is carried through and allBilling holds
        // the full list.
        override fun toSettingsSetupType(): CcUserSetupType =
            CcUserSetupType(
                userTypeKey = USER_TYPE,
                providerId = providerId,
                providerGroupId = providerGroupNameId,
                providerGroupName = providerGroupName,
                selectedFacility = selectedFacility,
                allFacilities = allFacilities,
                selectedBilling = selectedBilling,
                allBilling = allBilling,
                employeeId = employeeId,
                providerSpecialtyId = providerSpecialtyId,
                goStraightBackToHomescreenFromCensus = goStraightBackToHomescreenFromCensus,
            )

        // Goes straight to the facility step when exactly one billing entry exists, and otherwise
        // to the billing step; for example, 3 entries give Billing, and an empty list also gives
        // Billing because 0 is not 1.
        override fun getSettingsSetup(): CcSetup =
            if (allBilling.size == 1)
                CcSetup.Facility(toSettingsSetupType())
            else
                CcSetup.Billing(toSettingsSetupType())

        // True, in line with canSubmitBills being passed as true.
        override val isBillable = true

        // Uses the same envelope layout as the OU version, tagged "PU", with the inner JSON also
        // holding allBilling and providerId.
        override fun dataToJson(): String =
                moshi.adapter(CcUserTypeInternalSetup::class.java).toJson(
                        CcUserTypeInternalSetup(
                                ccType,
                                moshi.adapter(InternalSetup::class.java).toJson(internalSetup)
                        )
                )

        // The argument order must follow InternalSetup's constructor, which lists allBilling and
        // providerId between billing and providerGroupNameId.
        private val internalSetup: InternalSetup
            get() = InternalSetup(
                    selectedFacility,
                    allFacilities,
                    selectedBilling,
                    allBilling,
                    providerId,
                    providerGroupNameId,
                    providerGroupName,
                    employeeId,
                    providerSpecialtyId,
                    goStraightBackToHomescreenFromCensus,
            )

        // Also used as the JSON shape for this role; its @Json names set the inner keys that
        // jsonToData reads back.
        private data class InternalSetup(
                @Json(name = "facility") val facility: FacilityInfo,
                @Json(name = "allFacilities") val allFacilities: List<FacilityInfo>,
                @Json(name = "billing") val billing: BillingIdInfo,
                @Json(name = "allBilling") val allBilling: List<BillingIdInfo>,
                @Json(name = "providerId") val providerId: String,
                @Json(name = "providerGroupNameId") val providerGroupId: String,
                @Json(name = "providerGroupName") val providerGroupName: String,
                @Json(name = "employeeId") val employeeId: String,
                @Json(name = "providerSpecialtyId") val providerSpecialtyId: String,
                @Json(name = "goStraightBackToHomescreenFromCensus") val goStraightBackToHomescreenFromCensus: Boolean,
        ): Parcelable {
            // Uses the same layout as ProviderUser.writeToParcel: the facility, then the counted
            // facility list, the billing entry, the counted billing list, five strings and an int
            // for the flag.
            override fun writeToParcel(parcel: Parcel, flags: Int) {
                facility.writeToParcel(parcel, 0)
                parcel.writeInt(allFacilities.size)
                allFacilities.forEach {
                    it.writeToParcel(parcel, 0)
                }
                billing.writeToParcel(parcel, 0)
                parcel.writeInt(allBilling.size)
                allBilling.forEach {
                    it.writeToParcel(parcel, 0)
                }
                parcel.writeString(providerId)
                parcel.writeString(providerGroupId)
                parcel.writeString(providerGroupName)
                parcel.writeString(employeeId)
                parcel.writeString(providerSpecialtyId)
                parcel.writeInt(if (goStraightBackToHomescreenFromCensus) 1 else 0)
            }

            override fun describeContents(): Int {
                return 0
            }

            // Named CREATOR so the Parcelable framework finds it on InternalSetup; its reads
            // follow writeToParcel above one for one.
            companion object CREATOR : Parcelable.Creator<InternalSetup> {
                override fun createFromParcel(parcel: Parcel): InternalSetup =
                    InternalSetup(
                        ccParcelizeCreator<FacilityInfo>().createFromParcel(parcel),
                        mutableListOf<FacilityInfo>().apply {
                            val lengthToRead = parcel.readInt()
                            (0 until lengthToRead).forEach { _ ->
                                add(ccParcelizeCreator<FacilityInfo>().createFromParcel(parcel))
                            }
                        },
                        ccParcelizeCreator<BillingIdInfo>().createFromParcel(parcel),
                        mutableListOf<BillingIdInfo>().apply {
                            val lengthToRead = parcel.readInt()
                            (0 until lengthToRead).forEach { _ ->
                                add(ccParcelizeCreator<BillingIdInfo>().createFromParcel(parcel))
                            }
                        },
                        parcel.readString()!!,
                        parcel.readString()!!,
                        parcel.readString()!!,
                        parcel.readString()!!,
                        parcel.readString()!!,
                        parcel.readInt() != 0,
                    )

                override fun newArray(size: Int): Array<InternalSetup?> {
                    return arrayOfNulls(size)
                }
            }
        }

        companion object {
            /**
             * Like the OU version, this parses only the inner data string and throws
             * IllegalStateException when Moshi yields null.
             */
            fun jsonToData(json: String): CcUserType =
                Moshi.Builder().build().adapter(InternalSetup::class.java).fromJson(json)?.let { 
                    ProviderUser(
                        selectedFacility = it.facility,
                        allFacilities = it.allFacilities,
                        selectedBilling = it.billing,
                        allBilling = it.allBilling,
                        providerId = it.providerId,
                        providerGroupId = it.providerGroupId,
                        providerGroupName = it.providerGroupName,
                        employeeId = it.employeeId,
                        providerSpecialtyId = it.providerSpecialtyId,
                        goStraightBackToHomescreenFromCensus = it.goStraightBackToHomescreenFromCensus,
                    )
                } ?: throw IllegalStateException("Error converting the setup data to json")

            /**
             * Must match ccType "PU" and the key the base jsonToData switches on.
             */
            const val USER_TYPE: String = "PU"

            @JvmField
            val CREATOR: Parcelable.Creator<ProviderUser> = Creator()
        }

        // Must stay in step with Creator.createFromParcel below. Unlike OU, this writes allBilling
        // as a count followed by its entries, because the list cannot be rebuilt from
        // selectedBilling.
        override fun writeToParcel(parcel: Parcel, flags: Int) {
            selectedFacility.writeToParcel(parcel, 0)
            parcel.writeInt(allFacilities.size)
            allFacilities.forEach {
                it.writeToParcel(parcel, 0)
            }
            selectedBilling.writeToParcel(parcel, 0)
            // Writing the size before the entries lets the reader rebuild a list of any length,
            // including an empty one.
            parcel.writeInt(allBilling.size)
            allBilling.forEach {
                it.writeToParcel(parcel, 0)
            }
            parcel.writeString(providerId)
            parcel.writeString(providerGroupId)
            parcel.writeString(providerGroupName)
            parcel.writeString(employeeId)
            parcel.writeString(providerSpecialtyId)
            parcel.writeInt(if (goStraightBackToHomescreenFromCensus) 1 else 0)
        }

        override fun describeContents(): Int = 0

        // Reads in constructor order: facility, facilities, billing, billings, then providerId,
        // providerGroupId, providerGroupName, employeeId and providerSpecialtyId, then the flag.
        class Creator : Parcelable.Creator<ProviderUser> {
            override fun createFromParcel(parcel: Parcel): ProviderUser =
                    ProviderUser(
                            ccParcelizeCreator<FacilityInfo>().createFromParcel(parcel),
                            mutableListOf<FacilityInfo>().apply {
                                val lengthToRead = parcel.readInt()
                                (0 until lengthToRead).forEach { _ ->
                                    add(ccParcelizeCreator<FacilityInfo>().createFromParcel(parcel))
                                }
                            },
                            ccParcelizeCreator<BillingIdInfo>().createFromParcel(parcel),
                            mutableListOf<BillingIdInfo>().apply {
                                // Reads the count written before allBilling, then that many
                                // BillingIdInfo items.
                                val lengthToRead = parcel.readInt()
                                (0 until lengthToRead).forEach { _ ->
                                    add(ccParcelizeCreator<BillingIdInfo>().createFromParcel(parcel))
                                }
                            },
                            parcel.readString()!!,
                            parcel.readString()!!,
                            parcel.readString()!!,
                            parcel.readString()!!,
                            parcel.readString()!!,
                            parcel.readInt() != 0,
                    )

            override fun newArray(size: Int): Array<ProviderUser?> {
                return arrayOfNulls(size)
            }
        }
    }

    /**
     * The outer JSON envelope; data holds the subtype's inner JSON as an escaped string, not a
     * nested object.
     */
    private data class CcUserTypeInternalSetup(
            @Json(name = "userType") val userType: String,
            @Json(name = "data") val data: String,
    )

    /**
     * Gives the envelope JSON that the companion jsonToData below turns back into the same
     * subtype.
     */
    abstract fun dataToJson(): String

    /**
     * Kept in line with canSubmitBills in each subtype.
     */
    abstract val isBillable: Boolean

    /**
     * Chooses the first settings screen, wrapping the result of toSettingsSetupType.
     */
    abstract fun getSettingsSetup(): CcSetup

    /**
     * Flattens the user into a CcUserSetupType tagged with the subtype's USER_TYPE.
     */
    abstract fun toSettingsSetupType(): CcUserSetupType

    companion object {
        /**
         * Parses the envelope, then hands data to ProviderUser or OperationalUser according to
         * userType, returning from inside the when.
         */
        fun jsonToData(json: String): CcUserType {
            try {
                // A fresh Moshi is built because this runs on the companion, which has no instance
                // moshi.
                val setup = Moshi.Builder().build()
                        .adapter(CcUserTypeInternalSetup::class.java).fromJson(json)
                // When parsing yields null or userType matches neither code, control falls through
                // to the throw below.
                setup?.let {
                    when (setup.userType) {
                        ProviderUser.USER_TYPE -> return ProviderUser.jsonToData(setup.data)
                        OperationalUser.USER_TYPE -> return OperationalUser.jsonToData(setup.data)
                        else -> {}
                    }
                }
                // This exception is raised inside the try, so the catch below replaces it and its
                // message does not reach the caller.
                throw IllegalStateException("Error converting the setup data to json. No user type found with  $setup")
            } catch (e: Exception) {
                // Any failure, including malformed JSON, an unknown userType or an error from a
                // subtype parser, reaches the caller as IllegalStateException with this one
                // message.
                throw IllegalStateException("Error converting the setup data to json")
            }
        }
    }

}

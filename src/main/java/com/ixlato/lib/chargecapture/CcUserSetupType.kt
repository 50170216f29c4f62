/*
 * Holds a user's in-progress charge capture setup as an immutable, parcelable value, where every
 * update method returns a changed copy instead of mutating. Selecting a billing sets the user type
 * key, provider id and type-specific fields, and selecting a facility takes over its provider
 * group. isCompletedSetup checks the required fields in a fixed order. toCcUserType turns a
 * complete setup into an operational or provider user and throws when a field is missing or the
 * key matches neither type.
 */
package com.ixlato.lib.chargecapture

import android.os.Parcel
import android.os.Parcelable

import com.ixlato.lib.chargecapture.api.responses.BillingIdInfo
import com.ixlato.lib.chargecapture.api.responses.FacilityInfo

import kotlinx.android.parcel.Parcelize

import timber.log.Timber

/**
 * Parcelize generates the Parcelable implementation from the primary constructor properties, so
 * all fields here are written to the parcel.
 */
@Parcelize
data class CcUserSetupType(
    val userTypeKey: String? = null,
    val providerId: String? = null,
    val providerGroupId: String? = null,
    val providerGroupName: String? = null,
    val selectedFacility: FacilityInfo? = null,
    val allFacilities: List<FacilityInfo>? = null,
    val selectedBilling: BillingIdInfo? = null,
    val allBilling: List<BillingIdInfo>? = null,
    val employeeId: String? = null,
    val providerSpecialtyId: String? = null,
    val goStraightBackToHomescreenFromCensus: Boolean? = null,
) : Parcelable {

    /**
     * Returns true only when no required field is missing; with throwError the first missing field
     * ends in an exception instead of a false result.
     */
    fun isCompletedSetup(throwError: Boolean = false): Boolean {
        // Only the first missing field in this order is reported: if both userTypeKey and
        // employeeId are empty, the message names only userTypeKey.
        val missingField = when {
            userTypeKey.isNullOrEmpty() -> "`userTypeKey`"
            // A missing providerId counts only when a selected billing is billable; with no
            // selected billing this check passes and the selectedBilling check below reports it
            // instead.
            providerId.isNullOrEmpty() && selectedBilling?.billableFlag == true -> "`providerId`"
            providerGroupId.isNullOrEmpty() -> "`providerGroupNameId`"
            providerGroupName.isNullOrEmpty() -> "`providerGroupName`"
            selectedFacility == null -> "`selectedFacility`"
            allFacilities == null -> "`allFacilities`"
            selectedBilling == null -> "`selectedBilling`"
            allBilling == null -> "`allBilling`"
            employeeId.isNullOrEmpty() -> "`employeeId`"
            providerSpecialtyId.isNullOrEmpty() -> "`providerSpecialtyId`"
            goStraightBackToHomescreenFromCensus == null -> "`goStraightBackToHomescreenFromCensus`"
            else -> null
        }

        missingField?.let {
            val errorMessage = "Error! $missingField needs to be set for this user"
            // error throws IllegalStateException, so with throwError the return below is never
            // reached for an incomplete setup.
            if (throwError) error(errorMessage) else Timber.d(errorMessage)
        }
        return missingField == null
    }

    /**
     * Returns the selected billing, or logs and throws IllegalStateException when none is
     * selected.
     */
    fun safeGetBilling(): BillingIdInfo {
        return selectedBilling ?: run {
            Timber.e("Error! Trying to get the billing when it is null")
            throw IllegalStateException()
        }
    }

    fun toCcUserType(): CcUserType {
        // Runs for its throwing side effect, so the non-null assertions below follow a
        // completeness check; its boolean result is unused.
        isCompletedSetup(true)
        // Operational users are built without allBilling and providerId, while provider users take
        // both.
        return when (userTypeKey) {
            "OU" -> CcUserType.OperationalUser(
                selectedFacility!!,
                allFacilities!!,
                selectedBilling!!,
                providerGroupId!!,
                providerGroupName!!,
                employeeId!!,
                providerSpecialtyId!!,
                goStraightBackToHomescreenFromCensus!!
            )
            "PU" -> CcUserType.ProviderUser(
                selectedFacility!!,
                allFacilities!!,
                selectedBilling!!,
                allBilling!!,
                providerId!!,
                providerGroupId!!,
                providerGroupName!!,
                employeeId!!,
                providerSpecialtyId!!,
                goStraightBackToHomescreenFromCensus!!
            )
            else -> {
                Timber.e("Error! None of the user types match any of the keys for the cc user types.")
                throw IllegalStateException()
            }
        }
    }

    /**
     * allBilling is replaced before the selection so that updateSelectedBilling sees the new list
     * size; with makeSelection an empty list makes first throw NoSuchElementException.
     */
    fun updateAllBilling(billingIds: List<BillingIdInfo>, makeSelection: Boolean = false) = copy(
        allBilling = billingIds
    ).run {
        when (makeSelection) {
            true -> updateSelectedBilling(billingIds.first())
            false -> this
        }
    }

    /**
     * With makeSelection a default facility is chosen, which fails with IllegalStateException when
     * the list is empty.
     */
    fun updateAllFacilities(facilities: List<FacilityInfo>, makeSelection: Boolean = false) = copy(
        allFacilities = facilities
    ).run {
        when (makeSelection) {
            true -> updateSelectedFacilityWithDefault()
            false -> this
        }
    }

    /**
     * Copies the billing's user type and provider id first, then branches on the new userTypeKey
     * to fill the type-specific fields.
     */
    fun updateSelectedBilling(billing: BillingIdInfo): CcUserSetupType {
        return copy(
            userTypeKey = billing.userType,
            providerId = billing.providerId,
            selectedBilling = billing,
        ).run {
            // The elvis binds before the comparison, so the flag is (size or 0) <= 1: a null or
            // one-entry list gives true, three entries give false.
            when (userTypeKey) {
                "PU" -> copy(
                    employeeId = billing.employeeId,
                    providerSpecialtyId = billing.providerSpecialtyId,
                    goStraightBackToHomescreenFromCensus = allBilling?.size ?: 0 <= 1
                )
                "OU" -> copy(
                    employeeId = billing.employeeId,
                    providerSpecialtyId = OU_GENERIC_SPECIALTY_ID,
                    goStraightBackToHomescreenFromCensus = false
                )
                else -> this
            }
        }
    }

    /** Updates the selected facility and takes over its provider group information where it is not empty */
    fun updateSelectedFacility(facility: FacilityInfo) = copy(
        providerGroupId = facility.providerGroupNameId.ifEmpty { providerGroupId },
        providerGroupName = facility.providerGroupName.ifEmpty { providerGroupName },
        selectedFacility = facility,
    )

    /** Selects the first favorite facility, or the first facility when none is a favorite */
    fun updateSelectedFacilityWithDefault(): CcUserSetupType = when {
        // Both a null and an empty list end here in IllegalStateException, which also lets the
        // other branch call first safely.
        allFacilities.isNullOrEmpty() -> error("Attempting to default select facility when allFacilities` is not set")
        else -> allFacilities
            .firstOrNull { it.favoriteFlag }
            .let { it ?: allFacilities.first() }
            .let(::updateSelectedFacility)
    }

    /** Updates the providerGroupId and providerGroupName in one transformation */
    fun updateSelectedProvider(
        newProviderGroupId: String,
        newProviderGroupName: String
    ) = copy(
        providerGroupId = newProviderGroupId,
        providerGroupName = newProviderGroupName
    )

    /**
     * NEW passes nine positional nulls and leaves the last two fields at their null defaults, so
     * isCompletedSetup on it reports userTypeKey.
     */
    companion object {

        /** Generic provider specialty id used for operational users */
        private const val OU_GENERIC_SPECIALTY_ID = "0"

        /** A setup with no fields set */
        val NEW = CcUserSetupType(null, null, null, null, null, null, null, null, null)
    }
}

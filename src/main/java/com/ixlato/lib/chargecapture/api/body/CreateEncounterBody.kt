/*
 * Request body for creating an encounter, serialized by Moshi, where each @Json annotation sets
 * the JSON key for its property. Callers holding the service date as epoch millis use the
 * secondary constructor. It passes that value through
 * CcDateTimeUtils.convertEpochMillisToTimestampAsDateTime and then delegates to the primary
 * constructor, so the stored dateOfService is the converted String? form.
 */
package com.ixlato.lib.chargecapture.api.body

import com.ixlato.lib.chargecapture.CcDateTimeUtils
import com.squareup.moshi.Json

/**
 * The two constructors differ only in whether dateOfService is String? or Long?, so Kotlin picks
 * one by that argument's static type. A bare null literal matches both and fails to compile, so
 * pass a typed null such as null as Long?. Every other field is non-null.
 */
data class CreateEncounterBody(
    @Json (name = "providerGroupNameId") val providerGroupNameId: String,
    @Json (name = "providerSpecialtyId") val providerSpecialtyId: String,
    @Json (name = "employeeId") val employeeId: String,
    @Json (name = "facilityId") val facilityId: String,
    @Json (name = "departmentId") val departmentId: String,
    @Json (name = "dateOfService") val dateOfService: String?,
    @Json (name = "lastBillFlag") val lastBillFlag: Boolean,
    @Json (name = "nonBillableFlag") val nonBillableFlag: Boolean,
    @Json (name = "billMessage") val billMessage: String,
    @Json (name = "submitFlag") val submitFlag: Boolean,
    @Json (name = "userName") val userName: String,
    @Json (name = "appName") val appName: String,
    @Json (name = "appVersion") val appVersion: String,
    @Json (name = "censusId") val censusId: String
) {

    /**
     * Takes the date of service as epoch millis and converts it to a date-time timestamp string
     */
    constructor(
        providerGroupNameId: String,
        providerSpecialtyId: String,
        employeeId: String,
        facilityId: String,
        departmentId: String,
        dateOfService: Long?,
        lastBillFlag: Boolean,
        nonBillableFlag: Boolean,
        billMessage: String,
        submitFlag: Boolean,
        userName: String,
        appName: String,
        appVersion: String,
        censusId: String
    ) : this(
        providerGroupNameId,
        providerSpecialtyId,
        employeeId,
        facilityId,
        departmentId,
        CcDateTimeUtils.convertEpochMillisToTimestampAsDateTime(dateOfService),
        lastBillFlag,
        nonBillableFlag,
        billMessage,
        submitFlag,
        userName,
        appName,
        appVersion,
        censusId
    )
}

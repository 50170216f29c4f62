/*
 * Moshi-mapped physician record from the API that toListItem turns into a display list item, with
 * missing text replaced by empty strings and missing phone numbers by null.
 */
package com.ixlato.lib.loko.api.models

import com.ixlato.lib.component.utils.DhPhoneFormatter
import com.ixlato.lib.loko.ui.adapter.LokoListPhysician
import com.squareup.moshi.Json

data class LokoPhysician(
        @Json(name = "employeeFullName")
        val employeeFullName: String? = null,
        @Json(name = "employeeProfTitle")
        val employeeProfTitle: String? = null,
        @Json(name = "specialty")
        val specialty: String? = null,
        @Json(name = "employeeEmailAddress")
        val employeeEmailAddress: String? = null,
        @Json(name = "employeePhoneNumber")
        val employeePhoneNumber: String? = null,
        @Json(name = "employeeWorkNumber")
        val employeeWorkNumber: String? = null,
        @Json(name = "employeeCellNumber")
        val employeeCellNumber: String? = null
) {

    fun toListItem(): LokoListPhysician {
        // The title is appended only when a name exists, so "Ann Lee" and "MD" give "Ann Lee, MD",
        // while an empty name yields "" even if a title is present.
        val name = if (employeeFullName.isNullOrEmpty()) ""
        else "$employeeFullName${if (employeeProfTitle.isNullOrEmpty()) "" else ", $employeeProfTitle"}"

        // Arguments are passed by position, so their order must match LokoListPhysician's
        // constructor.
        return LokoListPhysician(
                name,
                specialty ?: "",
                employeeEmailAddress ?: "",
                // Work number is preferred, the general phone number is the fallback
                when {
                    !employeeWorkNumber.isNullOrEmpty() -> DhPhoneFormatter(employeeWorkNumber)
                    !employeePhoneNumber.isNullOrEmpty() -> DhPhoneFormatter(employeePhoneNumber)
                    else -> null
                },
                if (employeeCellNumber.isNullOrEmpty()) null else DhPhoneFormatter(employeeCellNumber)
        )
    }
}

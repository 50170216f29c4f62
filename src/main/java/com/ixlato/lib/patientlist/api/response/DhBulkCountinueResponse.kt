/*
 * Gson fills a nullable string list from the "failed_patients" JSON key; the empty-list default
 * applies to construction from Kotlin.
 */
package com.ixlato.lib.patientlist.api.response

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class DhBulkCountinueResponse (
    @SerializedName("failed_patients")
    @Expose
    val failedPatients: List<String>? = emptyList()
)

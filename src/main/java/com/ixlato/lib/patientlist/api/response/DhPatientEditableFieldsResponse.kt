/*
 * Gson fills a nullable string list from the "editable_fields" JSON key; the default is null
 * rather than empty.
 */
package com.ixlato.lib.patientlist.api.response

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class DhPatientEditableFieldsResponse(
    @SerializedName("editable_fields")
    @Expose
    val editableFields: List<String>? = null
)

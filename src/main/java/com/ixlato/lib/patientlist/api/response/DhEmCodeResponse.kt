/*
 * Gson reads the "codes" array into DhEmCode models, which emCodeView wraps as patient-list items.
 */
package com.ixlato.lib.patientlist.api.response

import com.ixlato.lib.api2.model.DhBaseApi2Response
import com.ixlato.lib.patientlist.model.DhEmCode
import com.ixlato.lib.patientlist.ui.recycleritems.IDhPatientListItemInterface
import com.ixlato.lib.patientlist.ui.recycleritems.item.DhPatientListEmCodeItem
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class DhEmCodeResponse (
    @SerializedName("codes")
    @Expose
    val emCodes: List<DhEmCode>? = null
) : DhBaseApi2Response() {
    /**
     * Rebuilt on each read; null emCodes yields an empty list, and every item receives an empty
     * string as its first argument.
     */
    val emCodeView: List<IDhPatientListItemInterface>
        get() = emCodes?.map { DhPatientListEmCodeItem("", it) } ?: emptyList()
}

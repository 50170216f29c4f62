/*
 * Moshi-mapped response carrying a bill list and a last-department id and name, where that pair is
 * exposed only as one optional selection.
 */
package com.ixlato.lib.chargecapture.api.responses

import com.ixlato.lib.chargecapture.ui.selection.CcSelection
import com.squareup.moshi.Json

data class PatientBillsResponse(
  @Json(name = "bills") val bills: List<BillResponseItem> = emptyList(),
  @Json(name = "lastDepartmentId") private val lastDepartmentId: String = "",
  @Json(name = "lastDepartmentName") private val lastDepartmentName: String = ""
) {
  /**
   * Transient keeps the lazy holder out of serialization, and NONE skips locking, so the first
   * read should happen on one thread.
   */
  @delegate:Transient
  val lastDepartment: CcSelection? by lazy(LazyThreadSafetyMode.NONE) {
    // A Department is built only when both parts are present; otherwise the selection is null.
    if (lastDepartmentId.isNotEmpty() && lastDepartmentName.isNotEmpty()) {
      Department(lastDepartmentId, lastDepartmentName)
    } else {
      null
    }
  }
}

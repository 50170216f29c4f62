/*
 * Moshi-mapped supervising level that satisfies CcCptSupervisingLevel directly through its
 * annotated id and name.
 */
package com.ixlato.lib.chargecapture.api.responses

import android.os.Parcelable
import com.ixlato.lib.chargecapture.ui.summary.cpt.CcCptSupervisingLevel
import com.squareup.moshi.Json
import kotlinx.android.parcel.Parcelize

@Parcelize
data class SupervisingLevel(
  @Json(name = "supervisingLevelId") override val id: String = "",
  @Json(name = "supervisingLevelName") override val name: String = ""
) : Parcelable, CcCptSupervisingLevel {


  companion object {
    /**
     * All-default instance; data-class equality makes any default-built level equal to it.
     */
    val NONE = SupervisingLevel()
  }
}

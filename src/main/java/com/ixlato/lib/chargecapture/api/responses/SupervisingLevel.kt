package com.ixlato.lib.chargecapture.api.responses

import android.os.Parcelable
import com.ixlato.lib.chargecapture.ui.summary.cpt.CcCptSupervisingLevel
import com.squareup.moshi.Json
import kotlinx.android.parcel.Parcelize

@Parcelize
internal data class SupervisingLevel(
  @Json(name = "supervisingLevelId") private val id: String = "",
  @Json(name = "supervisingLevelName") private val name: String = ""
) : Parcelable, CcCptSupervisingLevel {

  override fun getId() = id
  override fun getName() = name

  companion object {
    /**
     * NONE has an empty id and name. By data-class equality it equals any SupervisingLevel built
     * only from defaults.
     */
    val NONE = SupervisingLevel()
  }
}

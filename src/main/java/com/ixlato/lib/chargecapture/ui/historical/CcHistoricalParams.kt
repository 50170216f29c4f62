/*
 * Parcelable argument that carries the patient id for the historical screen.
 */
package com.ixlato.lib.chargecapture.ui.historical

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

@Parcelize
data class CcHistoricalParams(
    val patientId: String
) : Parcelable

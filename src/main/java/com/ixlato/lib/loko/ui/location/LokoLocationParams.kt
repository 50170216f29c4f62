/*
 * Coordinates carried in fragment arguments to query nearby locations.
 */
package com.ixlato.lib.loko.ui.location

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

@Parcelize
data class LokoLocationParams(val latitude: Double, val longitude: Double) : Parcelable

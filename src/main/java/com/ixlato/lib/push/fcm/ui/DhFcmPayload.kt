/*
 * Parcelable key/value row of a test push; both fields default to empty.
 */
package com.ixlato.lib.push.fcm.ui

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

@Parcelize
data class DhFcmPayload(var parameters: String = "", var payload: String = "") : Parcelable

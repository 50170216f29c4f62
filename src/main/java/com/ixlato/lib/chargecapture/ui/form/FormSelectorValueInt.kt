/*
 * Selector value holding a nullable Int; @Parcelize generates its parcel code.
 */
package com.ixlato.lib.chargecapture.ui.form

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

@Parcelize
data class FormSelectorValueInt(val value: Int?): FormSelectorValueData(), Parcelable

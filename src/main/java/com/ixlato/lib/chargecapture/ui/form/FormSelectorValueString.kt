/*
 * Selector value holding a nullable String; @Parcelize generates its parcel code.
 */
package com.ixlato.lib.chargecapture.ui.form

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

@Parcelize
data class FormSelectorValueString(val value: String?): FormSelectorValueData(), Parcelable

/*
 * Selector value holding a nullable Long; @Parcelize generates its parcel code.
 */
package com.ixlato.lib.chargecapture.ui.form

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

@Parcelize
data class FormSelectorValueLong(val value: Long?): FormSelectorValueData(), Parcelable

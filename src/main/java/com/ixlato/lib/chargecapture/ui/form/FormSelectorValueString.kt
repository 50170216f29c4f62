package com.ixlato.lib.chargecapture.ui.form

import android.os.Parcelable

/**
 * Holds a nullable String; data class equality and copy cover only value.
 */
data class FormSelectorValueString(val value: String?): FormSelectorValueData(), Parcelable

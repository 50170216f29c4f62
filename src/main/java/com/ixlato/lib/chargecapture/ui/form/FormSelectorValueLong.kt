package com.ixlato.lib.chargecapture.ui.form

import android.os.Parcelable

/**
 * Holds a nullable Long; data class equality and copy cover only value.
 */
data class FormSelectorValueLong(val value: Long?): FormSelectorValueData(), Parcelable

package com.ixlato.lib.chargecapture.ui.form

import android.os.Parcelable

/**
 * Holds a nullable Int; data class equality and copy cover only value.
 */
data class FormSelectorValueInt(val value: Int?): FormSelectorValueData(), Parcelable

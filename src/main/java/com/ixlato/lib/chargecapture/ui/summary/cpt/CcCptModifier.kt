/*
 * Declares a parcelable CPT modifier with its code, display name, and default and required flags.
 */
package com.ixlato.lib.chargecapture.ui.summary.cpt

import android.os.Parcelable

interface CcCptModifier : Parcelable {
    val code: String
    val displayName: String
    val isDefault: Boolean
    val isRequired: Boolean
}

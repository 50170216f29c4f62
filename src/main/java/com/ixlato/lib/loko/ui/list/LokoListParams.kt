/*
 * Describes the three modes of the location list: the main list, practice type selection, and a
 * list limited to one practice type. The modes are Parcelable so they can be put in a Bundle.
 */
package com.ixlato.lib.loko.ui.list

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

sealed class LokoListParams : Parcelable {
    @Parcelize
    object Main : LokoListParams()

    @Parcelize
    object PracticeTypeSelection : LokoListParams()

    @Parcelize
    data class PracticeFilter(val typeFilter: String) : LokoListParams()
}

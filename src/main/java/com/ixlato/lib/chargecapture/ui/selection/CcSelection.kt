package com.ixlato.lib.chargecapture.ui.selection

import android.os.Parcel
import android.os.Parcelable
import com.ixlato.lib.chargecapture.ui.form.FormSelectorValue
import com.ixlato.lib.chargecapture.ui.form.FormSelectorValueData
import com.ixlato.lib.component.recycler.simple.IDhSimpleRecyclerItem
import kotlinx.android.parcel.Parcelize

/**
 * Contains common data for physicians and departments
 *
 * @param id The id associated with the selection
 * @param name The name of the selection
 */
interface CcSelection : IDhSimpleRecyclerItem, Parcelable {

    val id: String

    val name: String

    /**
     * The label defaults to name, but FormData always keeps the real id and name, so a custom
     * display text never changes the stored value.
     */
    fun toFormValue(display: String = name): FormSelectorValue {
        return FormSelectorValue(display, FormData(id, name))
    }

    @Parcelize
    data class FormData(
        val id: String,
        val name: String
    ) : FormSelectorValueData(), Parcelable
}

/*
 * Describes a department record that Moshi fills from JSON and that appears as a selectable row in
 * a selection list; it can also be passed between Android components as a Parcelable. The list
 * layer gets the layout from getViewType, and createViewHolder inflates that layout into a
 * CcSelectionViewHolder. The id and name properties expose departmentId and departmentName.
 * writeToParcel and CREATOR.createFromParcel must keep the same field order.
 */
package com.ixlato.lib.chargecapture.api.responses

import android.os.Parcel
import android.os.Parcelable
import android.view.LayoutInflater
import android.view.ViewGroup
import com.ixlato.lib.chargecapture.R
import com.ixlato.lib.chargecapture.ui.form.FormSelectorValue
import com.ixlato.lib.chargecapture.ui.selection.CcSelection
import com.ixlato.lib.chargecapture.ui.selection.adapter.CcSelectionViewHolder
import com.ixlato.lib.component.recycler.simple.DhSimpleRecyclerBaseViewHolder
import com.squareup.moshi.Json

data class Department(
    @Json(name = "departmentId") private val departmentId: String = "",
    @Json(name = "departmentName") private val departmentName: String = "",
    @Json(name = "departmentCode") private val departmentCode: String = ""
) : Parcelable, CcSelection {

    override fun createViewHolder(
        inflater: LayoutInflater,
        parent: ViewGroup?,
        attachToRoot: Boolean
    ): DhSimpleRecyclerBaseViewHolder<*> {
        // Inflates the layout returned by getViewType, so a change to the layout resource must
        // still suit CcSelectionViewHolder.
        return CcSelectionViewHolder(inflater.inflate(viewType, parent, attachToRoot))
    }

    override val id: String
        get() = departmentId

    /**
     * Uses departmentId alone, so two departments that share an id give the same recycler id.
     */
    override fun getRecyclerId(): String =
         departmentId

    override val name: String
        get() = departmentName

    override fun getViewType(): Int =
         R.layout.dh_cc_selection_item

    override fun toFormValue(display: String): FormSelectorValue {
        // Delegates to the CcSelection default, and departmentCode is not passed in here.
        return super.toFormValue(display)
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // Writes id, name and code in that order, and createFromParcel reads them back by
        // position, so reordering either side would swap fields.
        parcel.writeString(departmentId)
        parcel.writeString(departmentName)
        parcel.writeString(departmentCode)
    }

    companion object CREATOR : Parcelable.Creator<Department> {
        override fun createFromParcel(parcel: Parcel): Department {
            return Department(
                parcel.readString(),
                parcel.readString(),
                parcel.readString()
            )
        }

        override fun newArray(size: Int): Array<Department?> {
            return arrayOfNulls(size)
        }
    }
}

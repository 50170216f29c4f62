/*
 * Represents the header row of the charge-capture summary list, holding the patient name, service
 * and billing dates, billing department, bill message, summary state and the flags that enable or
 * show header controls. As a SummaryItem it gives the recycler its layout as the view type, a text
 * id and a SummaryFormViewHolder built from that layout. The item is Parcelable, so writeToParcel
 * and the Parcel constructor must handle the fields in exactly the same order.
 */
package com.ixlato.lib.chargecapture.ui.summary.form.recycler

import android.os.Parcel
import android.os.Parcelable
import android.view.LayoutInflater
import android.view.ViewGroup

import com.ixlato.lib.chargecapture.R
import com.ixlato.lib.chargecapture.ui.form.FormSelectorValue
import com.ixlato.lib.chargecapture.ui.selection.CcSelection
import com.ixlato.lib.chargecapture.ui.summary.CcSummaryContract
import com.ixlato.lib.component.recycler.simple.DhSimpleRecyclerBaseViewHolder

data class SummaryFormHeaderItem(
        val patientName: String,
        val dateOfService: FormSelectorValue,
        val billingDepartment: CcSelection?,
        val billMessage: String,
        val lastBillingDate: Boolean,
        val patientHasLastFlagSetOnOtherBill: Boolean,
        val noBilling: Boolean,
        val state: CcSummaryContract.State,
        val billId: String,
        val showHeaderCptSelectionBtn: Boolean,
        val showNoBilling: Boolean,
        val billingDepartmentEnabled: Boolean,
        val cptButtonEnabled: Boolean,
        val canEditBillingMessage: Boolean,
        val userCanEditMainPatientInfo: Boolean,
        val firstBillDate: Long?
) : SummaryItem
{

    override fun getViewType() = R.layout.dh_cc_summary_header_item

    // Plain concatenation, so patientName "Ann Lee" with billId "42" gives the id "Ann Lee42".
    override fun getRecyclerId(): String  = patientName + billId

    override fun createViewHolder(
            inflater: LayoutInflater,
            parent: ViewGroup?,
            attachToRoot: Boolean
    ): DhSimpleRecyclerBaseViewHolder<*>
    {
        // The view is inflated against parent but not attached to it, whatever attachToRoot is
        // passed.
        val view = inflater.inflate(viewType, parent, false)
        return SummaryFormViewHolder(view)
    }

    // Reads values in the same order writeToParcel writes them, so adding or moving a field means
    // changing both methods together.
    constructor(source: Parcel) : this(
            source.readString(),
            FormSelectorValue.CREATOR.createFromParcel(source),
            source.readParcelable(SummaryFormHeaderItem::class.java.classLoader),
            source.readString(),
            source.readInt() != 0,
            source.readInt() != 0,
            source.readInt() != 0,
            CcSummaryContract.State.valueOf(source.readString()),
            source.readString(),
            source.readInt() != 0,
            source.readInt() != 0,
            source.readInt() != 0,
            source.readInt() != 0,
            source.readInt() != 0,
            source.readInt() != 0,
            if (source.readInt() != 0) source.readLong() else null
    )

    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int)
    {
        dest.writeString(patientName)
        // Written without a class header, which is why the constructor reads it through
        // FormSelectorValue.CREATOR instead of readParcelable.
        dateOfService.writeToParcel(dest, 0)
        // writeParcelable records the class name and also handles a null department, and
        // readParcelable restores it with this class's loader.
        dest.writeParcelable(billingDepartment, flags)
        dest.writeString(billMessage)
        dest.writeInt((if (lastBillingDate) 1 else 0))
        dest.writeInt(if (patientHasLastFlagSetOnOtherBill) 1 else 0)
        dest.writeInt(if (noBilling) 1 else 0)
        dest.writeString(state.name)
        dest.writeString(billId)
        dest.writeInt(if (showHeaderCptSelectionBtn) 1 else 0)
        dest.writeInt(if (showNoBilling) 1 else 0)
        dest.writeInt(if (billingDepartmentEnabled) 1 else 0)
        dest.writeInt(if (cptButtonEnabled) 1 else 0)
        dest.writeInt(if (canEditBillingMessage) 1 else 0)
        dest.writeInt(if (userCanEditMainPatientInfo) 1 else 0)
        if(firstBillDate != null) {
            dest.writeInt(1)
            dest.writeLong(firstBillDate)
        }else{
            dest.writeInt(0)
        }
    }

    companion object
    {
        // @JvmField exposes CREATOR as the static field that Android's Parcelable mechanism looks
        // up.
        @JvmField
        val CREATOR: Parcelable.Creator<SummaryFormHeaderItem> = object : Parcelable.Creator<SummaryFormHeaderItem>
        {
            override fun createFromParcel(source: Parcel): SummaryFormHeaderItem = SummaryFormHeaderItem(source)
            override fun newArray(size: Int): Array<SummaryFormHeaderItem?> = arrayOfNulls(size)
        }
    }
}

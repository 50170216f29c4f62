/*
 * Describes one bill row on the profile list and builds its view holder. It can also be written to
 * and rebuilt from a Parcel. The parent bill item receives the date text, user, CPT and Dx display
 * strings and the department name. The extra fields cover status, lock, billing, last-bill and
 * swipe flags, and are kept for the view holder. The Parcel format is positional, so writeToParcel
 * and Creator.createFromParcel must read and write the same fields in the same order.
 */
package com.ixlato.lib.chargecapture.ui.profile.adapter

import android.os.Parcel
import android.os.Parcelable
import android.view.LayoutInflater
import android.view.ViewGroup
import com.ixlato.lib.chargecapture.ui.PatientBillItem
import com.ixlato.lib.chargecapture.ui.census.CcStatus
import com.ixlato.lib.chargecapture.ui.selection.CcSelection
import com.ixlato.lib.component.recycler.simple.DhSimpleRecyclerBaseViewHolder

/**
 * With no department, the parent receives an empty name through orEmpty rather than null.
 */
data class ProfileBillItem constructor(
    val billId: String,
    val billDateMillis: Long?,
    override val billDateTextToShow: String,
    override val user: String,
    val status: CcStatus,
    val isLocked: Boolean,
    val isNonBillable: Boolean,
    override val cptDisplay: String,
    override val dxDisplay: String,
    val department: CcSelection?,
    val isLastBill: Boolean,
    val isPatientActive: Boolean,
    val profileLastDepartment: CcSelection?,
    val enableSwipeToDelete: Boolean
) : PatientBillItem(
    billDateTextToShow, user, cptDisplay, dxDisplay,
    department?.name.orEmpty()
), ProfileItem,
    Parcelable {

    /**
     * Prefixed with the bill id so each bill row gets its own stable id; two items with the same
     * billId get the same id.
     */
    override fun getRecyclerId(): String = "profile_bill_item_$billId"

    override fun createViewHolder(
        inflater: LayoutInflater,
        parent: ViewGroup?,
        attachToRoot: Boolean
    ): DhSimpleRecyclerBaseViewHolder<*> =
        ProfileBillViewHolder(inflater.inflate(viewType, parent, attachToRoot))

    /**
     * Field order here is the Parcel format; any field added, removed or reordered must change
     * createFromParcel identically.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(billId)
        // A nullable Long is stored as a presence flag and then the value, so null writes only 0
        // and a date writes 1 followed by the millis.
        parcel.writeInt(if (billDateMillis != null) 1 else 0)
        if (billDateMillis != null) {
            parcel.writeLong(billDateMillis)
        }
        parcel.writeString(billDateTextToShow)
        parcel.writeString(user)
        // The status is stored by constant name, and on read valueOf throws if the name is not a
        // CcStatus constant.
        parcel.writeString(status.name)
        parcel.writeInt(if (isLocked) 1 else 0)
        parcel.writeInt(if (isNonBillable) 1 else 0)
        parcel.writeString(cptDisplay)
        parcel.writeString(dxDisplay)
        // Nullable selections go through writeParcelable, which records null so readParcelable
        // gives null back.
        parcel.writeParcelable(department, flags)
        parcel.writeInt(if (isLastBill) 1 else 0)
        parcel.writeInt(if (isPatientActive) 1 else 0)
        parcel.writeParcelable(profileLastDepartment, flags)
        parcel.writeInt(if (enableSwipeToDelete) 1 else 0)
    }

    /**
     * Reads in exactly the order writeToParcel wrote; each Boolean is an int where any non-zero
     * value means true.
     */
    class Creator : Parcelable.Creator<ProfileBillItem> {
        override fun createFromParcel(parcel: Parcel): ProfileBillItem {
            return ProfileBillItem(
                parcel.readString(),
                if (parcel.readInt() != 0) {
                    parcel.readLong()
                } else {
                    null
                },
                parcel.readString(),
                parcel.readString(),
                CcStatus.valueOf(parcel.readString()),
                parcel.readInt() != 0,
                parcel.readInt() != 0,
                parcel.readString(),
                parcel.readString(),
                parcel.readParcelable(
                    ProfileBillItem::class.java.classLoader
                ),
                parcel.readInt() != 0,
                parcel.readInt() != 0,
                parcel.readParcelable(
                    ProfileBillItem::class.java.classLoader
                ),
                parcel.readInt() != 0
            )
        }

        override fun newArray(size: Int): Array<ProfileBillItem?> = arrayOfNulls(size)
    }

    companion object {
        /**
         * Creator
         */
        @JvmField
        val CREATOR: Parcelable.Creator<ProfileBillItem> = Creator()
    }
}

/*
 * Describes one missed-bill row, holding an optional bill date, the text to display and an
 * optional last department. Its recycler id comes from the date, and it inflates a
 * ProfileMissedBillViewHolder. It parcels the nullable date as a presence flag followed by the
 * value, so reading it back restores null exactly.
 */
package com.ixlato.lib.chargecapture.ui.profile.adapter

import android.os.Parcel
import android.os.Parcelable
import android.view.LayoutInflater
import android.view.ViewGroup
import com.ixlato.lib.chargecapture.R
import com.ixlato.lib.chargecapture.ui.selection.CcSelection
import com.ixlato.lib.component.recycler.simple.DhSimpleRecyclerBaseViewHolder

data class ProfileMissedBillItem(
		val billDateMillis: Long?, // may be null
		val billDateTextToShow: String, // may be empty
		val profileLastDepartment: CcSelection?) : ProfileItem, Parcelable {
	/**
	 * For example, a millis value of 1000 gives "dh_cc_bill_missed_1000", while a null date
	 * becomes "dh_cc_bill_missed_null", so all undated items share one id.
	 */
	override fun getRecyclerId() = "dh_cc_bill_missed_${billDateMillis}"
	override fun getViewType() = R.layout.dh_cc_profile_bill_missed_item

	override fun createViewHolder(inflater: LayoutInflater, parent: ViewGroup, attachToRoot: Boolean): DhSimpleRecyclerBaseViewHolder<*> =
		inflater.inflate(viewType, parent, attachToRoot).let {
			ProfileMissedBillViewHolder(it)
		}

	override fun describeContents() = 0
	override fun writeToParcel(parcel: Parcel, flags: Int) {
		// Writes 1 and then the long, or 0 alone, so the reader knows whether a long follows.
		if (billDateMillis != null) {
			parcel.writeInt(1)
			parcel.writeLong(billDateMillis)
		} else {
			parcel.writeInt(0)
		}
		parcel.writeString(billDateTextToShow)
		// The department may be null; writeParcelable records a null marker for it.
		parcel.writeParcelable(profileLastDepartment, flags)
	}
	companion object {
		@Suppress("unused")
		@JvmField
		val CREATOR = object : Parcelable.Creator<ProfileMissedBillItem> {
			// Must read in the write order: the flag, the optional long, the string and then the
			// department.
			override fun createFromParcel(parcel: Parcel) = ProfileMissedBillItem(
				if (parcel.readInt() != 0) parcel.readLong() else null,
				parcel.readString()!!,
				parcel.readParcelable(ProfileMissedBillItem::class.java.classLoader))
			override fun newArray(size: Int): Array<ProfileMissedBillItem?> = arrayOfNulls(size)
		}
	}
}

/*
 * Wraps a profile and the restore permission as one info row in the profile list. It tells the
 * recycler to inflate a ProfileInfoViewHolder for this row. It parcels itself by writing the
 * profile and then the flag.
 */
package com.ixlato.lib.chargecapture.ui.profile.adapter

import android.os.Parcel
import android.os.Parcelable
import android.view.LayoutInflater
import android.view.ViewGroup
import com.ixlato.lib.chargecapture.R
import com.ixlato.lib.chargecapture.ui.profile.CcProfile

data class ProfileInfoModel(val profile: CcProfile, val userCanRestorePatient: Boolean) : ProfileItem, Parcelable {
	/**
	 * Copied from profile.isActive once, at construction; being outside the constructor, it is
	 * neither parcelled nor part of equals or copy.
	 */
	var patientIsActive = profile.isActive; private set
	override fun getRecyclerId() = profile.recyclerId
	override fun getViewType() = R.layout.dh_cc_profile_info_item_view

	override fun createViewHolder(inflater: LayoutInflater, parent: ViewGroup, attachToRoot: Boolean) =
		inflater.inflate(R.layout.dh_cc_profile_info_item_view, parent, false).let {
			ProfileInfoViewHolder(it)
		}

	override fun describeContents() = 0
	override fun writeToParcel(parcel: Parcel, flags: Int) {
		parcel.writeParcelable(profile, flags)
		// The boolean travels as 1 or 0; the reader treats any non-zero value as true.
		parcel.writeInt(if (userCanRestorePatient) 1 else 0)
	}
	companion object {
		@Suppress("unused")
		@JvmField
		val CREATOR = object : Parcelable.Creator<ProfileInfoModel> {
			// Reads in the same order as writeToParcel: the profile first, then the flag.
			override fun createFromParcel(parcel: Parcel) = ProfileInfoModel(
				parcel.readParcelable(ProfileInfoModel::class.java.classLoader),
				parcel.readInt() != 0
			)
			override fun newArray(size: Int): Array<ProfileInfoModel?> = arrayOfNulls(size)
		}
	}
}

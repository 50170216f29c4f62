/*
 * Describes one titled header row in the profile list. It tells the recycler how to identify the
 * row, which layout to use and which view holder to inflate. It also parcels itself by writing the
 * title alone.
 */
package com.ixlato.lib.chargecapture.ui.profile.adapter

import android.os.Parcel
import android.os.Parcelable
import android.view.LayoutInflater
import android.view.ViewGroup
import com.ixlato.lib.chargecapture.R

data class ProfileInfoHeaderModel(val title: String) : ProfileItem, Parcelable {
	/**
	 * The title doubles as the recycler id, so two headers with equal titles share an id.
	 */
	override fun getRecyclerId() = title
	override fun getViewType() = R.layout.dh_cc_profile_header_view

	/**
	 * Inflates the layout named by viewType and passes attachToRoot on unchanged.
	 */
	override fun createViewHolder(inflater: LayoutInflater, parent: ViewGroup, attachToRoot: Boolean) =
		inflater.inflate(viewType, parent, attachToRoot).let {
			ProfileInfoHeaderViewHolder(it)
		}

	override fun describeContents() = 0
	override fun writeToParcel(parcel: Parcel, flags: Int) {
		parcel.writeString(title)
	}
	companion object {
		@Suppress("unused")
		@JvmField
		val CREATOR = object : Parcelable.Creator<ProfileInfoHeaderModel> {
			// Reads back the single string written above; a null string throws at the !! check.
			override fun createFromParcel(parcel: Parcel) = ProfileInfoHeaderModel(parcel.readString()!!)
			override fun newArray(size: Int): Array<ProfileInfoHeaderModel?> = arrayOfNulls(size)
		}
	}
}

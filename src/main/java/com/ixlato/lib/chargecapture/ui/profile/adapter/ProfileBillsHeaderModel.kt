/*
 * Models the header row above the bill list and builds its view holder from a fixed header layout.
 * It produces the header text from the bill count and writes that count as its only Parcel field.
 */
package com.ixlato.lib.chargecapture.ui.profile.adapter

import android.content.Context
import android.os.Parcel
import android.os.Parcelable
import android.view.LayoutInflater
import android.view.ViewGroup
import com.ixlato.lib.chargecapture.R

data class ProfileBillsHeaderModel(val billCount: Int) : ProfileItem,
    Parcelable {

  /**
   * The id is the count as text, so it changes whenever the count changes.
   */
  override fun getRecyclerId(): String = billCount.toString()

  override fun getViewType(): Int = R.layout.dh_cc_profile_bills_header_view

  override fun createViewHolder(
    inflater: LayoutInflater,
    parent: ViewGroup?,
    attachToRoot: Boolean
  ): ProfileBillsHeaderViewHolder =
      ProfileBillsHeaderViewHolder(inflater.inflate(viewType, parent, attachToRoot))

  /**
   * Only a count of exactly 1 uses the single string; 0 and 3, for example, both go through the
   * format string with the number.
   */
  fun getBillsHeaderString(context: Context): String =
    if (billCount != 1) {
      String.format(context.getString(R.string.dh_cc_profile_bills_header), billCount)
    } else {
      context.getString(R.string.dh_cc_profile_bills_header_single)
    }

  /**
   * No file descriptors are written, so no content flags apply.
   */
  override fun describeContents(): Int = 0

  override fun writeToParcel(parcel: Parcel, flags: Int) {
    parcel.writeInt(billCount)
  }

  class Creator : Parcelable.Creator<ProfileBillsHeaderModel> {
    override fun createFromParcel(parcel: Parcel): ProfileBillsHeaderModel =
      ProfileBillsHeaderModel(parcel.readInt())

    override fun newArray(size: Int): Array<ProfileBillsHeaderModel?> =
      arrayOfNulls(size)
  }

  companion object {
    /**
     * Creator
     */
    @JvmField
    val CREATOR: Parcelable.Creator<ProfileBillsHeaderModel> =
        Creator()
  }
}

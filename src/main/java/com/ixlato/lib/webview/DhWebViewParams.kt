/*
 * A Parcelable written by hand that carries the URL and display options to DhWebViewController.
 * writeToParcel and Creator.createFromParcel must use the same field order: url, clearSessions,
 * logoNavOn, title, subTitle. Any added or reordered field has to change in both.
 */
package com.ixlato.lib.webview

import android.os.Parcel
import android.os.Parcelable

data class DhWebViewParams(
  val url: String,
  val clearSessions: Boolean = false,
  val logoNavOn: Boolean = true,
  val title: String? = null,
  val subTitle: String? = null
) : Parcelable {
  override fun writeToParcel(parcel: Parcel, flags: Int) {
    parcel.writeString(url)
    // Booleans are written as 1 or 0, and any value other than 0 reads back as true.
    parcel.writeInt(if (clearSessions) 1 else 0)
    parcel.writeInt(if (logoNavOn) 1 else 0)
    parcel.writeString(title)
    parcel.writeString(subTitle)
  }

  override fun describeContents(): Int {
    return 0
  }

  class Creator : Parcelable.Creator<DhWebViewParams> {
    override fun createFromParcel(parcel: Parcel): DhWebViewParams {
      return DhWebViewParams(
          parcel.readString()!!,
          parcel.readInt() != 0,
          parcel.readInt() != 0,
          parcel.readString(),
          parcel.readString()
      )
    }

    override fun newArray(size: Int): Array<DhWebViewParams?> {
      return arrayOfNulls(size)
    }
  }

  companion object {
    /**
     * JvmField exposes CREATOR as a static field, which is where the Android Parcelable machinery
     * looks for it.
     */
    @JvmField
    val CREATOR: Parcelable.Creator<DhWebViewParams> = Creator()
  }
}

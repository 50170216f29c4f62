/*
 * Holds the lectures from an API response, maps them to recycler list items (either all of them or
 * only those not yet past), and passes them through a Parcel by writing and reading only the
 * lecture list.
 */
package com.ixlato.lib.lectures.api.responses

import android.os.Parcel
import android.os.Parcelable
import com.ixlato.lib.api2.model.DhBaseApi2Response
import com.ixlato.lib.lectures.models.DhLecture
import com.ixlato.lib.lectures.ui.lectures.recycler.DhLecturesListItem
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/** API response holding a list of lectures. */
data class DhLecturesResponse(
  @SerializedName("lectures")
  @Expose
  val lectures: List<DhLecture>
) : DhBaseApi2Response(), Parcelable {

  /**
   * Reads back the typed list written by writeToParcel, and throws if that list was null.
   */
  constructor(source: Parcel) : this(source.createTypedArrayList<DhLecture>(DhLecture.CREATOR)!!)

  /** Returns a list of future lectures. */
  fun getFutureLectures(completed: Boolean): List<DhLecturesListItem> {
    val now: Long = System.currentTimeMillis()
    // getTimeMilli gives 0 for a lecture without a time, so undated lectures are always dropped; a
    // time of 100 seconds becomes 100000 ms, far below now, and is dropped too.
    val futureLectures = lectures.filter { it.getTimeMilli() >= now }
    return futureLectures.map { DhLecturesListItem(it,
        completed) }
  }

  /**
   * Keeps past and undated lectures too.
   */
  fun getLectureItems(completed: Boolean): List<DhLecturesListItem> {
    return lectures.map { DhLecturesListItem(it,
      completed) }
  }

  override fun writeToParcel(dest: Parcel, flags: Int) {
    dest.writeTypedList(lectures)
  }

  override fun describeContents(): Int {
    return 0
  }

  companion object {
    @JvmField
    val CREATOR: Parcelable.Creator<DhLecturesResponse> = object : Parcelable.Creator<DhLecturesResponse> {
      override fun createFromParcel(source: Parcel): DhLecturesResponse {
        return DhLecturesResponse(source)
      }
      override fun newArray(size: Int): Array<DhLecturesResponse?> {
        return arrayOfNulls(size)
      }
    }
  }

}

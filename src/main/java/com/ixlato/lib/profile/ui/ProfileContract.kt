/*
 * Defines the profile screen's MVP interfaces on top of the generic entry-form contract. It also
 * defines ViewData, which pairs a form with its answers and implements Parcelable by hand.
 */
package com.ixlato.lib.profile.ui

import android.os.Parcel
import android.os.Parcelable
import com.ixlato.lib.forms.DhFormsImmutableMap
import com.ixlato.lib.forms.IEntryForm
import com.ixlato.lib.forms.ui.mvp.DhEntryFormContract

class ProfileContract {
  interface View : DhEntryFormContract.View

  interface Presenter : DhEntryFormContract.Presenter<View>

  data class ViewData(
    val form: IEntryForm,
    val answers: DhFormsImmutableMap
  ) : Parcelable {
    override fun describeContents(): Int {
      return 0
    }

    override fun writeToParcel(
      parcel: Parcel,
      flags: Int
    ) {
      // The form is written before the answers, and createFromParcel reads them in that same
      // order, so the two must stay aligned.
      parcel.writeParcelable(
        form,
        flags
      )
      parcel.writeParcelable(
        answers,
        flags
      )
    }

    class Creator : Parcelable.Creator<ViewData> {
      override fun createFromParcel(source: Parcel): ViewData {
        // Both reads are asserted non-null, so a parcel holding null for either value throws a
        // NullPointerException.
        return ViewData(
          source.readParcelable(ViewData::class.java.classLoader)!!,
          source.readParcelable(ViewData::class.java.classLoader)!!
        )
      }

      override fun newArray(size: Int): Array<ViewData?> {
        return arrayOfNulls(size)
      }
    }

    companion object {
      @JvmField val CREATOR: Parcelable.Creator<ViewData> = Creator()
    }
  }
}

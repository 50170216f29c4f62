/*
 * MVP contract for the historical billing screen. The view shows row items and the patient header,
 * the presenter exposes a fetch call, and the interactor returns the data as a Single of
 * ViewModel. ViewModel is parcelled by hand: three header strings, then a count, then the rows.
 */
package com.ixlato.lib.chargecapture.ui.historical

import android.os.Parcel
import android.os.Parcelable
import com.ixlato.lib.component.recycler.simple.IDhSimpleRecyclerItem
import com.ixlato.lib.mvp2.Mvp
import io.reactivex.Single

class CcHistoricalContract {

    interface View : Mvp.View {
        fun showHistoricalBilling(items: List<ICcHistoricalItem>)
        fun updateGlobalInfo(patientName: String, dobString: String, mrn: String)
    }

    interface Presenter : Mvp.Presenter<View> {
        fun getHistoricalData()
    }

    interface Interactor {
        fun getHistoricalData(): Single<ViewModel>
    }

    /**
     * Rows must be recycler items and Parcelable so ViewModel.writeToParcel can write each one
     * with writeParcelable.
     */
    interface ICcHistoricalItem : IDhSimpleRecyclerItem, Parcelable

    class ViewModel(
        val patientName: String,
        val dobString: String,
        val mrn: String,
        val admissions: List<ICcHistoricalItem>
    ) : Parcelable {

        override fun describeContents(): Int = 0

        /**
         * Field order here must match createFromParcel exactly, since a parcel has no field names.
         */
        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeString(patientName)
            parcel.writeString(dobString)
            parcel.writeString(mrn)
            // The count is written before the rows so the reader knows how many readParcelable
            // calls to make. For example, 3 rows give an int 3 followed by three parcelables.
            parcel.writeInt(admissions.size)
            admissions.forEach { item -> parcel.writeParcelable(item, flags) }
        }

        companion object CREATOR : Parcelable.Creator<ViewModel> {
            override fun createFromParcel(parcel: Parcel): ViewModel {
                val patientName = parcel.readString()
                val dobString = parcel.readString()
                val mrn = parcel.readString()
                val admissions = mutableListOf<ICcHistoricalItem>()
                (0 until parcel.readInt()).forEach { _ ->
                    admissions.add(parcel.readParcelable(ViewModel::class.java.classLoader))
                }
                return ViewModel(patientName, dobString, mrn, admissions)
            }

            override fun newArray(size: Int): Array<ViewModel?> = arrayOfNulls(size)
        }
    }
}

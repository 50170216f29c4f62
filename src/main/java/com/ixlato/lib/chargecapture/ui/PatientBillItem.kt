/*
 * Describes one bill row for the simple recycler. It supplies the row layout as its view type,
 * creates a PatientBillItemViewHolder to bind itself, and can be written to and rebuilt from a
 * Parcel. Companion helpers turn lists of codes into comma-separated text split across two lines.
 */
package com.ixlato.lib.chargecapture.ui

import android.os.Parcel
import android.os.Parcelable
import android.view.LayoutInflater
import android.view.ViewGroup
import com.ixlato.lib.chargecapture.R
import com.ixlato.lib.component.recycler.simple.DhSimpleRecyclerBaseViewHolder
import com.ixlato.lib.component.recycler.simple.IDhSimpleRecyclerItem

open class PatientBillItem(open val billDateTextToShow: String, open val user: String, open val cptDisplay: String, open val dxDisplay: String, open val departmentName: String) : IDhSimpleRecyclerItem, Parcelable {

    /**
     * The id depends only on the date text, so two items with equal date text get equal ids.
     */
    override fun getRecyclerId(): String =
         "dh_cc_bill_$billDateTextToShow"

    override fun getViewType(): Int {
        return R.layout.dh_cc_profile_bill_item_view
    }

    override fun createViewHolder(inflater: LayoutInflater, parent: ViewGroup?, attachToRoot: Boolean): DhSimpleRecyclerBaseViewHolder<*> =
        PatientBillItemViewHolder<PatientBillItem>(inflater.inflate(getViewType(), parent, attachToRoot))

    override fun describeContents(): Int = 0

    /**
     * The field order here must match the read order in CREATOR.createFromParcel, or the values
     * land in the wrong fields.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(billDateTextToShow)
        parcel.writeString(user)
        parcel.writeString(cptDisplay)
        parcel.writeString(dxDisplay)
        parcel.writeString(departmentName)
    }

    companion object {
        /**
         * Takes at most maxNumberOfCpts codes and starts a new line before index maxNumberOfCpts /
         * 2. With the default 6, the list A..G gives "A, B, C\nD, E, F" and G is dropped. With 5,
         * the break comes before the third item. An empty list gives "".
         */
        fun getCptDisplayFromList(cptCodeList: List<String>, maxNumberOfCpts: Int = 6): String {
            var result = ""
            cptCodeList.take(maxNumberOfCpts).forEachIndexed { i, item ->
                val displayItem = if (i == 0) item
                else if (i == maxNumberOfCpts / 2) "\n$item"
                else ", $item"
                result += displayItem
            }
            return result
        }

        /**
         * Same layout with a fixed limit of four codes and a break before the third, so A..E gives
         * "A, B\nC, D".
         */
        fun getDxDisplayFromList(dxCodeList: List<String>): String {
            var result = ""
            dxCodeList.take(4).forEachIndexed { i, item ->
                val displayItem = if (i == 0) item
                else if (i == 2) "\n$item"
                else ", $item"
                result += displayItem
            }
            return result
        }

        /**
         * Always rebuilds a base PatientBillItem, even when a subclass was written. Each !! throws
         * if a string was written as null.
         */
        @JvmField
        val CREATOR: Parcelable.Creator<PatientBillItem> = object : Parcelable.Creator<PatientBillItem> {
            // The order that the data is read in should match writeToParcel
            override fun createFromParcel(source: Parcel): PatientBillItem = PatientBillItem(source.readString()!!, source.readString()!!, source.readString()!!, source.readString()!!, source.readString()!!)
            override fun newArray(size: Int): Array<PatientBillItem?> = arrayOfNulls(size)
        }
    }
}

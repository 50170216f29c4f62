/*
 * Describes one physician row for the loko list, with display fields and two optional phone
 * numbers, and creates a LokoListPhysicianViewHolder for its layout. Parcelable support writes the
 * five fields in declaration order, and CREATOR reads them back in that same order.
 */
package com.ixlato.lib.loko.ui.adapter

import android.os.Parcel
import android.os.Parcelable
import android.view.LayoutInflater
import android.view.ViewGroup
import com.ixlato.lib.component.recycler.simple.DhSimpleRecyclerBaseViewHolder
import com.ixlato.lib.component.utils.DhPhoneFormatter
import com.ixlato.lib.loko.R

class LokoListPhysician constructor(
    val name: String,
    val specialty: String,
    val email: String,
    val workPhone: DhPhoneFormatter?,
    val cellPhone: DhPhoneFormatter?
) : LokoListItem, Parcelable {

    override fun getViewType(): Int =
         R.layout.dh_loko_list_item_physcian

    override fun createViewHolder(inflater: LayoutInflater, parent: ViewGroup?, attachToRoot: Boolean)
            : DhSimpleRecyclerBaseViewHolder<*> {
        return LokoListPhysicianViewHolder(view = inflater.inflate(viewType, parent, attachToRoot))
    }

    override fun getRecyclerId(): String {
        // Only the name is used, so two physicians with the same name get the same recycler id.
        return name
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(name)
        parcel.writeString(specialty)
        parcel.writeString(email)
        // writeParcelable stores a null phone as a null marker, and readParcelable returns it as
        // null, so a missing number survives the round trip.
        parcel.writeParcelable(workPhone, flags)
        parcel.writeParcelable(cellPhone, flags)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<LokoListPhysician> {
            override fun createFromParcel(parcel: Parcel): LokoListPhysician {
                // The three strings are cast with as String, which throws if the parcel holds null
                // for any of them.
                return LokoListPhysician(
                    name = parcel.readString() as String,
                    specialty = parcel.readString() as String,
                    email = parcel.readString() as String,
                    workPhone = parcel.readParcelable<DhPhoneFormatter>(LokoListPhysician::class.java.classLoader),
                    cellPhone = parcel.readParcelable<DhPhoneFormatter>(LokoListPhysician::class.java.classLoader)
                )
            }

            override fun newArray(size: Int): Array<LokoListPhysician?> {
                return arrayOfNulls(size)
            }
        }
    }
}

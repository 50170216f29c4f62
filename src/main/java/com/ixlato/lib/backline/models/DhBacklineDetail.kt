/*
 * Models one phone number entry, mapped from JSON by Moshi, that a recycler list shows through
 * DhBacklineDetailViewHolder. The dh_backlinenumbers_child layout is also its view type.
 * writeToParcel writes its five strings in a fixed order and CREATOR reads them back in that same
 * order.
 */
package com.ixlato.lib.backline.models

import android.os.Parcel
import android.os.Parcelable
import android.view.LayoutInflater
import android.view.ViewGroup
import com.ixlato.lib.backline.R
import com.ixlato.lib.backline.view.adapter.DhBacklineDetailViewHolder
import com.ixlato.lib.component.recycler.simple.DhSimpleRecyclerBaseViewHolder
import com.squareup.moshi.Json

data class DhBacklineDetail(
    @Json(name = "name")
    val name: String?=null,
    @Json(name = "number")
    val number: String?=null,
    @Json(name = "formatted_number")
    val formattedNumber : String?=null,
    @Json(name = "extension")
    val extension : String?=null,
    var parentName : String? = null
):DhBacklineItemInterface {
    override fun createViewHolder(
        inflater: LayoutInflater,
        parent: ViewGroup,
        attachToRoot: Boolean
    ): DhSimpleRecyclerBaseViewHolder<*> =
        DhBacklineDetailViewHolder(
            inflater.inflate(R.layout.dh_backlinenumbers_child,parent,attachToRoot))

    /**
     * The !! throws a NullPointerException when name is null, so each detail placed in a list
     * needs a name to serve as its recycler id.
     */
    override fun getRecyclerId(): String = name!!

    override fun getViewType(): Int = R.layout.dh_backlinenumbers_child

    override fun describeContents(): Int = 0

    /**
     * This write order is the parcel layout: createFromParcel must read in the same order, and
     * DhBacklineHeader nests this layout inside its own.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(name)
        parcel.writeString(number)
        parcel.writeString(formattedNumber)
        parcel.writeString(extension)
        parcel.writeString(parentName)
    }

    companion object CREATOR : Parcelable.Creator<DhBacklineDetail> {
        override fun createFromParcel(parcel: Parcel): DhBacklineDetail {
            return DhBacklineDetail(
                name =  parcel.readString(),
                number =  parcel.readString(),
                formattedNumber =  parcel.readString(),
                extension =  parcel.readString(),
                parentName =  parcel.readString()
            )
        }

        override fun newArray(size: Int): Array<DhBacklineDetail?> {
            return arrayOfNulls(size)
        }
    }
}

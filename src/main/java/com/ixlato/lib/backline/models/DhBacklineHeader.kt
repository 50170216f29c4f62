/*
 * Groups detail entries under one heading, taken from the JSON "name" and "numbers" fields, and
 * renders with DhBacklineHeaderViewHolder. The parcel holds the header string, a presence flag,
 * the child count and each child in DhBacklineDetail's layout, then expanded as 0 or 1.
 */
package com.ixlato.lib.backline.models

import android.os.Parcel
import android.os.Parcelable
import android.view.LayoutInflater
import android.view.ViewGroup
import com.ixlato.lib.backline.R
import com.ixlato.lib.backline.view.adapter.DhBacklineHeaderViewHolder
import com.ixlato.lib.component.recycler.simple.DhSimpleRecyclerBaseViewHolder
import com.squareup.moshi.Json

data class DhBacklineHeader(
    @Json(name = "name") val header: String? = null,
    @Json(name = "numbers") val children: List<DhBacklineDetail>? = null,
    var expanded : Boolean = true
) : DhBacklineItemInterface {
    override fun createViewHolder(
        inflater: LayoutInflater,
        parent: ViewGroup,
        attachToRoot: Boolean
    ): DhSimpleRecyclerBaseViewHolder<*> =
        DhBacklineHeaderViewHolder(
            inflater.inflate(R.layout.dh_backlinenumbers_header, parent, attachToRoot))

    /**
     * Throws a NullPointerException when header is null, since it serves as the recycler id.
     */
    override fun getRecyclerId(): String = header!!

    override fun getViewType(): Int = R.layout.dh_backlinenumbers_header

    val isExpanded: Boolean
        get() = expanded

    override fun describeContents(): Int = 0

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(header)
        // For two children, the data after the header is 1, 2, the first child's five strings, the
        // second's five strings, and then the expanded int. A null list writes only 0 before
        // expanded.
        children?.run{
            parcel.writeInt(1)
            parcel.writeInt(this.size)
            this.forEach {
                it.writeToParcel(parcel,0)
            }
        }?: run{
            parcel.writeInt(0)
        }
        parcel.writeInt(if(expanded) 1 else 0)
    }

    companion object CREATOR : Parcelable.Creator<DhBacklineHeader> {
        override fun createFromParcel(parcel: Parcel): DhBacklineHeader {

            val header = parcel.readString()
            var list: ArrayList<DhBacklineDetail>?=null
            // A zero flag means children was null when written, so null is restored rather than an
            // empty list.
            if(parcel.readInt() != 0){
                var amount = parcel.readInt()
                list = ArrayList(amount)
                // Counts down from the stored size. Each call reads exactly one child's five
                // strings, which leaves the read position on the expanded int.
                while (amount != 0){
                    list.add(DhBacklineDetail.CREATOR.createFromParcel(parcel))
                    amount--
                }

            }
            val isExpanded = parcel.readInt() != 0
            return DhBacklineHeader(
                header =  header,
                children =  list,
                expanded =  isExpanded
            )
        }

        override fun newArray(size: Int): Array<DhBacklineHeader?> {
            return arrayOfNulls(size)
        }
    }
}

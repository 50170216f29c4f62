/*
 * Recycler item that wraps a `LocationCategory` and shows it as a category row. Only the category
 * is parcelled, and the item is rebuilt from it, so `name` is derived again after unparcelling.
 */
package com.ixlato.lib.locations2.ui.main.adapter

import android.os.Parcel
import android.os.Parcelable
import android.view.LayoutInflater
import android.view.ViewGroup

import com.ixlato.lib.component.recycler.simple.DhSimpleRecyclerBaseViewHolder
import com.ixlato.lib.locations2.R
import com.ixlato.lib.locations2.models.LocationCategory
import com.ixlato.lib.locations2.ui.adapter.DhLocations2Item

class MainCategory(val category: LocationCategory) : Parcelable, DhLocations2Item {

    /**
     * Copied once at construction, so later changes to the category's name are not reflected.
     */
    val name = category.name

    override fun createViewHolder(inflater: LayoutInflater,
                                  parent: ViewGroup,
                                  attachToRoot: Boolean): DhSimpleRecyclerBaseViewHolder<*> =
            MainCategoryViewHolder(inflater.inflate(viewType, parent, attachToRoot))

    override fun getViewType(): Int = R.layout.dh_locations2_main_item_view_category

    /**
     * The category id serves as the stable recycler id.
     */
    override fun getRecyclerId(): String = category.id

    override fun writeToParcel(dest: Parcel, flags: Int) {
        // The parcel holds just the category; the `Parcel` constructor below reads it back in the
        // same single step.
        dest.writeParcelable(category, 0)
    }

    override fun describeContents() = 0

    constructor(source: Parcel) : this(
            source.readParcelable<LocationCategory>(LocationCategory::class.java.classLoader)
    )

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<MainCategory> = object : Parcelable.Creator<MainCategory> {
            override fun createFromParcel(source: Parcel): MainCategory = MainCategory(source)
            override fun newArray(size: Int): Array<MainCategory?> = arrayOfNulls(size)
        }
    }
}

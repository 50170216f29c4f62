/*
 * MVP contract for a location category screen. The view shows items and opens sorted copies of
 * itself. The presenter takes requests for items, distance ordering and search. The interactor
 * returns its results as observables, and its ordering and search calls take the current list as
 * input. ViewData carries the loaded list, two flags, and the last query with its results through
 * a Parcel, so this state can be saved and restored.
 */
package com.ixlato.lib.locations2.ui.category

import android.os.Parcel
import android.os.Parcelable

import com.ixlato.lib.component.utils.readInterfaceList
import com.ixlato.lib.component.utils.writeInterfaceList
import com.ixlato.lib.locations2.ui.adapter.DhLocations2Item
import com.ixlato.lib.mvp2.Mvp

import io.reactivex.Observable

interface DhLocations2CategoryContract {
    interface View : Mvp.View {
        fun setItems(items: List<DhLocations2Item>, showSearch: Boolean)
        fun setSortedParams(sortedViewParams: DhLocations2CategoryParams)
    }

    interface Presenter : Mvp.Presenter<DhLocations2CategoryContract.View> {
        fun getItems()
        fun getItemsOrderedByDistance(lat: Double, lng: Double)
        fun getSearchResults(query: String)
    }

    interface Interactor {
        fun getItems(): Observable<ViewData>
        fun getItemsOrderByDistance(items: List<DhLocations2Item>, lat: Double, lng: Double)
                : Observable<List<DhLocations2Item>>
        fun getSearchResults(items: List<DhLocations2Item>, query: String)
                : Observable<List<DhLocations2Item>>
    }

    data class ViewData(
            val items: List<DhLocations2Item>,
            val searchable: Boolean,
            val locationSort: Boolean,
            var query: String,
            var searchResults: List<DhLocations2Item>
    ) : Parcelable {

        /**
         * Reads the fields in exactly the order writeToParcel writes them. Changing the order on
         * one side only misaligns every later field. A null query becomes an empty string.
         */
        constructor(source: Parcel) : this(
                source.readInterfaceList(DhLocations2Item::class.java.classLoader),
                source.readInt() == 1,
                source.readInt() == 1,
                source.readString() ?: "",
                source.readInterfaceList(DhLocations2Item::class.java.classLoader)
        )

        override fun writeToParcel(dest: Parcel, flags: Int) {
            dest.writeInterfaceList(items)
            // Booleans are stored as 1 or 0 and are read back as true only for 1.
            dest.writeInt(if (searchable) 1 else 0)
            dest.writeInt(if (locationSort) 1 else 0)
            dest.writeString(query)
            dest.writeInterfaceList(searchResults)
        }

        override fun describeContents(): Int {
            return 0
        }

        companion object {
            /**
             * JvmField exposes CREATOR as a static field, which is how Android's Parcelable
             * machinery finds it.
             */
            @JvmField
            val CREATOR: Parcelable.Creator<ViewData> = object : Parcelable.Creator<ViewData> {
                override fun createFromParcel(source: Parcel): ViewData {
                    return ViewData(source)
                }

                override fun newArray(size: Int): Array<ViewData?> {
                    return arrayOfNulls(size)
                }
            }
        }
    }
}

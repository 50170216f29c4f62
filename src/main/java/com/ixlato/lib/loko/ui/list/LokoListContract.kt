/*
 * Defines the MVP contract for the location list screen. The view forwards search data and sort
 * toggles to the presenter. The presenter asks the interactor for items as an Observable and for
 * recents writes as a Completable, then hands results back through setLocations. ViewData is
 * Parcelable so presenter state can travel in a Bundle.
 */
package com.ixlato.lib.loko.ui.list

import android.os.Parcelable

import com.ixlato.lib.loko.ui.LokoSearchData
import com.ixlato.lib.loko.ui.adapter.LokoListItem
import com.ixlato.lib.loko.ui.adapter.LokoListLocation
import com.ixlato.lib.mvp2.Mvp

import io.reactivex.Completable
import io.reactivex.Observable

import kotlinx.android.parcel.Parcelize

interface LokoListContract {

    interface View : Mvp.View {
        fun setLocations(
            items: List<LokoListItem>,
            isSortByLocation: Boolean,
            scrollToTop: Boolean
        )
    }

    interface Presenter : Mvp.Presenter<View> {
        fun getLocations(searchData: LokoSearchData)
        fun toggleSortByLocation()
        fun saveToRecents(location: LokoListLocation)
    }

    interface Interactor {
        fun getLocations(viewData: ViewData): Observable<List<LokoListItem>>
        fun saveToRecents(location: LokoListLocation): Completable
    }

    @Parcelize
    data class ViewData(
        val query: String = "",
        val sortByLocation: Boolean = false,
        val filter: String = ""
    ) : Parcelable
}

package com.ixlato.lib.loko.ui.map

import com.ixlato.lib.loko.ui.LokoSearchData
import com.ixlato.lib.mvp2.Mvp
import io.reactivex.Observable

interface LokoMapContract {

    interface Presenter: Mvp.Presenter<View> {
        /**
         * Query the map data based on the passed in parameters
         */
        fun getLocations(searchData: LokoSearchData)
    }

    /**
     * The returned stream may emit again whenever the stored locations change.
     */
    interface Interactor {
        /**
         * Get the locations and apply the searchData to the filter or query as necessary
         */
        fun getLocations(searchData: LokoSearchData): Observable<LokoMapContract.ViewData>
    }

    interface View: Mvp.View {

        /**
         * Pass in the locations to the view to show to the user.
         * Accepts a Nullable latitude/longitude in case there is no location to focus the map on.
         */
        fun setLocations(items: List<LokoMapItem>, latitude: Double?, longitude: Double? )
    }

    /**
     * The latitude and longitude are null when no location should focus the map. The camera only
     * moves when both are set.
     */
    data class ViewData(
        val mapItems: List<LokoMapItem>,
        val latitude: Double?,
        val longitude: Double?
    )
}

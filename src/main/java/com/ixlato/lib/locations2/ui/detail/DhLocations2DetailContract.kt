/*
 * Declares the view, presenter and interactor interfaces for the location detail screen: the
 * interactor yields display items, the presenter requests them and pushes them to the view.
 */
package com.ixlato.lib.locations2.ui.detail

import com.ixlato.lib.locations2.ui.adapter.DhLocations2Item
import com.ixlato.lib.mvp2.Mvp
import io.reactivex.Observable

class DhLocations2DetailContract {

    interface View : Mvp.View {
        fun setLocationDetail(items: List<DhLocations2Item>)
    }

    interface Presenter : Mvp.Presenter<DhLocations2DetailContract.View> {
        fun getLocation()
    }

    interface Interactor {
        fun getLocation() : Observable<List<DhLocations2Item>>
    }
}

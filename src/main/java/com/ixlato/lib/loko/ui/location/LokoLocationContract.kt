/*
 * Groups the location list's MVP interfaces. The presenter loads practices into View.setPractices
 * and saves a tapped location as recent, using the interactor's Rx streams.
 */
package com.ixlato.lib.loko.ui.location

import com.ixlato.lib.loko.ui.adapter.LokoListItem
import com.ixlato.lib.loko.ui.adapter.LokoListLocation
import com.ixlato.lib.mvp2.Mvp
import io.reactivex.Completable
import io.reactivex.Observable

class LokoLocationContract {
    interface View : Mvp.View {
        fun setPractices(items: List<LokoListItem>)
    }

    interface Presenter : Mvp.Presenter<View> {
        fun getPractices()
        fun saveToRecents(location: LokoListLocation)
    }

    interface Interactor {
        fun getPractices(): Observable<List<LokoListItem>>
        fun saveToRecents(location: LokoListLocation): Completable
    }
}

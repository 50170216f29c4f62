/*
 * Defines the view, presenter and interactor of the backline numbers screen: the view shows items
 * and a subtitle, and the interactor returns loaded and expanded lists as Observables.
 */
package com.ixlato.lib.backline.view

import com.ixlato.lib.backline.models.DhBacklineHeader
import com.ixlato.lib.backline.models.DhBacklineItemInterface
import com.ixlato.lib.backline.models.DhBacklineList
import com.ixlato.lib.mvp2.Mvp
import io.reactivex.Observable

class DhBacklineNumbersContract: Mvp {

    interface View: Mvp.View {
        fun setSubtitle(subTitle: String)
        fun setNumbers(items: List<DhBacklineItemInterface>)
    }

    interface Presenter: Mvp.Presenter<View> {
        fun getNumbers()
        fun expandHeader(head: DhBacklineHeader, position: Int)
    }

    interface interactor {
        fun getNumbers(): Observable<DhBacklineList>
        /**
         * The result is a new list with the header's children inserted after position or removed,
         * following the header's toggled expanded state.
         */
        fun expandHeader(items: List<DhBacklineItemInterface>, position: Int, header: DhBacklineHeader): Observable<List<DhBacklineItemInterface>>
    }
}

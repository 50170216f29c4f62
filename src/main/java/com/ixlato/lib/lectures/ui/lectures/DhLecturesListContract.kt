/*
 * Defines the lecture list screen's roles. The interactor returns a response stream for a list
 * type, the presenter requests it, and the view receives the resulting items.
 */
package com.ixlato.lib.lectures.ui.lectures

import com.ixlato.lib.lectures.api.responses.DhLecturesResponse
import com.ixlato.lib.lectures.ui.lectures.recycler.DhLecturesListItem
import com.ixlato.lib.mvp2.Mvp
import io.reactivex.Observable

interface DhLecturesListContract {

    interface Interactor {
        fun getViewItems(viewType: DhLecturesListController.Type): Observable<DhLecturesResponse>
    }

    interface Presenter : Mvp.Presenter<View> {
        fun getViewItems(viewType: DhLecturesListController.Type)
    }

    interface View : Mvp.View {
        fun setViewItems(items: List<DhLecturesListItem>)
        /**
         * Used for the schedule list, where the first list feeds the total count and the second is
         * what gets listed.
         */
        fun setViewItems(items: List<DhLecturesListItem>, futureItems: List<DhLecturesListItem>)
    }
}

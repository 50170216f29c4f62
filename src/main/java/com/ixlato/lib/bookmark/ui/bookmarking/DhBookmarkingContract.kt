/*
 * Groups the bookmarking MVP roles: the presenter asks the interactor for status or a toggle and
 * pushes the resulting boolean to the view.
 */
package com.ixlato.lib.bookmark.ui.bookmarking

import com.ixlato.lib.api2.model.DhSuccessApi2Response
import com.ixlato.lib.mvp2.Mvp
import io.reactivex.Observable

class DhBookmarkingContract {
    interface View : Mvp.View {
        fun setBookmarkStatus(isBookmarked: Boolean)
    }

    interface Presenter : Mvp.Presenter<View> {
        fun toggleBookmark()
        fun getBookmarkStatus()
    }

    interface Interactor {
        /**
         * Takes the current state, not the desired one.
         */
        fun toggleBookmark(bookmarked: Boolean): Observable<DhSuccessApi2Response>
        fun getBookmarkStatus(): Observable<Boolean>
    }
}

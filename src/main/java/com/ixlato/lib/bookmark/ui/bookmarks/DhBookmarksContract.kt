/*
 * Declares the MVP pieces of the bookmark list: the view receives lists, the presenter takes load
 * and delete requests, and the interactor answers each with an Observable of bookmarks.
 */
package com.ixlato.lib.bookmark.ui.bookmarks

import com.ixlato.lib.bookmark.models.DhBookmark
import com.ixlato.lib.mvp2.Mvp

import io.reactivex.Observable

class DhBookmarksContract {

    interface View : Mvp.View {
        fun setBookmarks(bookmarks: List<DhBookmark>)
    }

    interface Presenter : Mvp.Presenter<View> {
        fun getBookmarks()
        fun deleteBookmark(id:String?,type:String?)
    }

    interface Interactor {
        fun getBookmarks(): Observable<List<DhBookmark>>
        fun deleteBookmark(id: String?, type: String?): Observable<List<DhBookmark>>
    }
}

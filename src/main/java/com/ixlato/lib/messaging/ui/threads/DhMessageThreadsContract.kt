/*
 * Defines the MVP pieces of the threads screen: the interactor fetches pages of threads and
 * deletes a thread while returning an updated pagination object, the presenter drives loading,
 * searching, paging and deletion, and the view receives the resulting lists.
 */
package com.ixlato.lib.messaging.ui.threads

import com.ixlato.lib.api2.model.DhPaginationObject
import com.ixlato.lib.messaging.model.IDhThread
import com.ixlato.lib.mvp2.Mvp
import io.reactivex.Observable

class DhMessageThreadsContract {

    interface Interactor {
        fun fetchThreads(page: Int, query: String, filter: String?): Observable<List<IDhThread>>
        fun deleteThread(threadId: String, paginationObject: DhPaginationObject<IDhThread>): Observable<DhPaginationObject<IDhThread>>
    }

    interface View : Mvp.View {
        fun onThreadsFetched(threads: List<IDhThread>, forceReload: Boolean)
    }

    interface Presenter : Mvp.Presenter<View> {
        fun refresh()
        fun fetchPaginated()
        fun fetchThreads()
        fun fetchSearch(search: String)
        fun deleteThreadId(threadId: String)
    }
}

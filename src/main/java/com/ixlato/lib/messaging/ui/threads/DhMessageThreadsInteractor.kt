/*
 * Adapts DhMessageApiClient to the threads contract: fetches pass straight through, and a delete
 * becomes an updated pagination object once the API call emits.
 */
package com.ixlato.lib.messaging.ui.threads

import com.ixlato.lib.api2.model.DhPaginationObject
import com.ixlato.lib.messaging.api.DhMessageApiClient
import com.ixlato.lib.messaging.model.IDhThread
import io.reactivex.Observable

class DhMessageThreadsInteractor : DhMessageThreadsContract.Interactor {

    private val client = DhMessageApiClient()

    override fun fetchThreads(page: Int, query: String, filter: String?): Observable<List<IDhThread>> {
        return client.getThreads(page, query, filter)
    }

    override fun deleteThread(threadId: String, paginationObject: DhPaginationObject<IDhThread>): Observable<DhPaginationObject<IDhThread>> {
        // On each emission the deleted id is filtered out of the current list, and page numbers,
        // the last-page flag and the query are copied unchanged, so the list shrinks without a
        // refetch. If the call fails, no new object is produced, and the presenter keeps its old
        // one.
        return client.deleteThread(threadId).map { _ ->
            val mutatedList = paginationObject.currentList.filter { it.id != threadId }
            paginationObject.copy(
                paginationObject.currentPage,
                paginationObject.nextPage,
                paginationObject.isLastPage,
                paginationObject.lastQuery,
                mutatedList
            )
        }
    }
}

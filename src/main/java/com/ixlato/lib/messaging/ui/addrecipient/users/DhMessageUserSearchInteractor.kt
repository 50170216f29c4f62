/*
 * Fetches one page of user search results for a query by delegating to a DhMessageApiClient that
 * it creates itself.
 */
package com.ixlato.lib.messaging.ui.addrecipient.users

import com.ixlato.lib.messaging.api.DhMessageApiClient
import com.ixlato.lib.messaging.model.IDhSender
import io.reactivex.Observable

internal class DhMessageUserSearchInteractor : DhMessageUserSearchContract.Interactor {
    private val client = DhMessageApiClient()

    override fun fetchSearch(query: String, page: Int): Observable<List<IDhSender>> = client.searchUser(query, page)
}

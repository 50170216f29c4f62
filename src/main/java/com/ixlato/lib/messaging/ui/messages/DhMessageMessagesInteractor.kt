/*
 * Wraps the messaging API client for one fixed thread id, and sets each message's secondary and
 * collapsed flags before passing a fetched page on. The first-page fetch can leave the first
 * message open, while later pages come back fully collapsed. Reply-all recipients are filtered
 * against the current sender.
 */
package com.ixlato.lib.messaging.ui.messages

import com.ixlato.lib.api2.model.DhBaseApi2Response
import com.ixlato.lib.messaging.api.DhMessageApiClient
import com.ixlato.lib.messaging.api.responses.DhMessagesApiResponse
import com.ixlato.lib.messaging.model.IDhSender
import io.reactivex.Observable

class DhMessageMessagesInteractor
(private val threadId: String) : DhMessageMessagesContract.Interactor {

    private val client = DhMessageApiClient()

    // Sets both flags to true on every message and returns the same response object. A null
    // message list passes through unchanged.
    private fun collapseMessages(response: DhMessagesApiResponse): DhMessagesApiResponse {
        response.messages?.forEach {
            it.setSecondary(true)
            it.setCollapsed(true)
        }
        return response
    }

    // Only index 0 gets false for both flags. For three messages, the first is expanded and the
    // second and third are secondary and collapsed.
    private fun expandFirstMessage(response: DhMessagesApiResponse): DhMessagesApiResponse {
        response.messages?.forEachIndexed { index, message ->
            (index != 0).also {
                message.setSecondary(it)
                message.setCollapsed(it)
            }
        }
        return response
    }

    override fun deleteThread(): Observable<DhBaseApi2Response> {
        return client.deleteThread(threadId)
    }

    override fun fetchThread(expandFirst: Boolean): Observable<DhMessagesApiResponse> {
        // The initial fetch always requests page 1.
        return client.getThread(threadId, 1).map {
            if (expandFirst)
                expandFirstMessage(it)
            else
                collapseMessages(it)
        }
    }

    override fun fetchThreadPaginated(page: Int): Observable<DhMessagesApiResponse> {
        return client.getThread(threadId, page).map {
            collapseMessages(it)
        }
    }

    override fun getReplyAllRecipients(currentSender: IDhSender): Observable<List<IDhSender>> {
        return client.getReplyAllRecipients(threadId).map {
            // A single recipient is kept even if its id matches the current sender, so that case
            // never produces an empty list.
            if (it.recipients.size != 1)
                it.recipients.filter { item -> item.id != currentSender.id }
            else
                it.recipients
        }
    }
}

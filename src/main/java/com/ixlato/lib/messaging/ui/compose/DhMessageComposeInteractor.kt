/*
 * Sends a new, reply or forward message. Each send first turns sender.location into a
 * reverse-geocoded result, serializes the sender with that result, calls the matching API, and
 * maps the response to true.
 */
package com.ixlato.lib.messaging.ui.compose

import com.ixlato.lib.messaging.api.DhMessageApiClient
import com.ixlato.lib.messaging.model.DhMessageSender
import com.ixlato.lib.rx.reversegeocoder2.IReverseGeocodeObservable
import io.reactivex.Observable

internal class DhMessageComposeInteractor(
        private val locationObservable: IReverseGeocodeObservable,
        private val threadId: String?)
    : DhMessageComposeContract.Interactor {

    private val client = DhMessageApiClient()

    override fun sendMessageNew(sender: DhMessageSender): Observable<Boolean> {
        return locationObservable.createObservable(sender.location)
                .flatMap { client.newThread(sender.serializeNew(it)).map { true } }
    }

    override fun sendMessageReply(sender: DhMessageSender): Observable<Boolean> {
        // Reply and forward need a non-null threadId; the !! throws only once the location has
        // emitted and the flatMap runs.
        return locationObservable.createObservable(sender.location)
                .flatMap { client.replyThread(threadId!!, sender.serializeForwardReply(it)).map { true } }
    }

    override fun sendMessageForward(sender: DhMessageSender): Observable<Boolean> {
        return locationObservable.createObservable(sender.location)
                .flatMap { client.forwardThread(threadId!!, sender.serializeForwardReply(it)).map { true } }
    }
}

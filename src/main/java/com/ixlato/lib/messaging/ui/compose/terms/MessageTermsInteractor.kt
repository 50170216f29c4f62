/*
 * Fetches the patient messaging terms through a DhMessageApiClient that it creates itself.
 */
package com.ixlato.lib.messaging.ui.compose.terms

import com.ixlato.lib.messaging.api.DhMessageApiClient
import com.ixlato.lib.messaging.model.DhMessagePatientTerms
import io.reactivex.Observable

internal class MessageTermsInteractor : MessageTermsContract.Interactor {
    private val client = DhMessageApiClient()

    override fun getTerms(): Observable<DhMessagePatientTerms> = client.getPatientMessagingTerms()
}

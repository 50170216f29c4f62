/*
 * Binds one auth token to the API client's NPI check and removal calls, reshaping each reply for
 * the presenter.
 */
package com.ixlato.lib.login.ui.npi2

import com.ixlato.lib.login.api.DhLoginApiClient
import io.reactivex.Observable

internal class DhLoginNpi2Interactor (private val authToken: String) : DhLoginNpi2Contract.Interactor {

    private val client = DhLoginApiClient()

    override fun checkNpiNumber(npiNumber: String): Observable<String> {
        // Emits the number that was sent, not the server's reply.
        return client.checkNpiNumber2(authToken, npiNumber).map { npiNumber }
    }

    override fun removeNpiNumber(): Observable<Boolean> {
        return client.removeNpiNumber2(authToken).map { true }
    }
}

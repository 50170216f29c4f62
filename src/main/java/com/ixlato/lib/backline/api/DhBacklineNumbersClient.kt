/*
 * API client that fetches the backline numbers list, built with the MOSH JSON type.
 */
package com.ixlato.lib.backline.api

import com.ixlato.lib.api2.DhApi2JsonType
import com.ixlato.lib.api2.rx.DhBaseApiClient2Rx2
import com.ixlato.lib.backline.api.response.DhBacklineNumbersResponse

import io.reactivex.Observable

class DhBacklineNumbersClient : DhBaseApiClient2Rx2(DhApi2JsonType.MOSH) {

    /**
     * Obtains the Retrofit service from the base client, then returns its request Observable.
     */
    fun getNumbers(): Observable<DhBacklineNumbersResponse> = this.getService(
        DhBacklineNumbersService::class.java)
        .getNumbers()
}

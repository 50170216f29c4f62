/*
 * Fetches calculator groups by asking the base client for a DhCalculator2Service implementation
 * and returning its calculators stream.
 */
package com.ixlato.lib.calculator2.api

import com.ixlato.lib.api2.DhApi2JsonType
import com.ixlato.lib.api2.rx.DhBaseApiClient2Rx2
import io.reactivex.Observable

class DhCalculator2Client : DhBaseApiClient2Rx2(DhApi2JsonType.MOSH) {

    fun getCalculators(): Observable<DhCalculator2Response> {
        return getService(DhCalculator2Service::class.java).calculators
    }
}

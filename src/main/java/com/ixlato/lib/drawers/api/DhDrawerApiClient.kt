/*
 * Exposes the two profile drawer requests as RxJava Observables. Each call gets the Retrofit
 * service from the base client, which is set up for Moshi JSON parsing.
 */
package com.ixlato.lib.drawers.api

import com.ixlato.lib.api2.DhApi2JsonType
import com.ixlato.lib.api2.rx.DhBaseApiClient2Rx2
import com.ixlato.lib.drawers.api.response.DrawerResponse
import io.reactivex.Observable

class DhDrawerApiClient : DhBaseApiClient2Rx2(DhApi2JsonType.MOSH) {

    /**
     * The module id is passed unchanged into the path segment of the module-scoped route.
     */
    fun getProfileDrawer(moduleId: String): Observable<DrawerResponse> =
            getService(DhDrawerApiService::class.java).getProfileDrawer(
                    moduleId = moduleId)

    fun getProfileDrawerProf(): Observable<DrawerResponse> =
            getService(DhDrawerApiService::class.java).getProfileDrawerProf()
}

package com.ixlato.lib.drawers.api

import com.ixlato.lib.api2.DhApi2JsonType
import com.ixlato.lib.api2.rx.DhBaseApiClient2Rx2
import com.ixlato.lib.drawers.api.response.DrawerResponse
import e.a.o

internal class DhDrawerApiClient : DhBaseApiClient2Rx2(DhApi2JsonType.MOSH) {

    fun getProfileDrawer(moduleId: String): o<DrawerResponse> =
            getService(DhDrawerApiService::class.java).getProfileDrawer(
                    moduleId = moduleId)

    /**
     * Takes no module id and reads the settings-level drawer instead.
     */
    fun getProfileDrawerProf(): o<DrawerResponse> =
            getService(DhDrawerApiService::class.java).getProfileDrawerProf()
}

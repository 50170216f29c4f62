/*
 * Declares the Retrofit endpoints that return a profile drawer. One is keyed by a module id placed
 * in the URL path; the other takes no argument.
 */
package com.ixlato.lib.drawers.api

import com.ixlato.lib.drawers.api.response.DrawerResponse
import io.reactivex.Observable
import retrofit2.http.GET
import retrofit2.http.Path

internal interface DhDrawerApiService {

    @GET("modules/profile_drawer/{module_id}")
    fun getProfileDrawer(
            @Path("module_id") moduleId: String): Observable<DrawerResponse>

    @GET("settings/profile_drawer")
    fun getProfileDrawerProf(): Observable<DrawerResponse>
}

/*
 * Declares two Retrofit GET endpoints that return RxJava Singles, each emitting the parsed
 * response body or an error.
 */
package com.ixlato.lib.loko.api

import com.ixlato.lib.loko.api.models.LokoLocationsResponse
import com.ixlato.lib.loko.api.models.LokoPhysicianResponse
import io.reactivex.Single
import retrofit2.http.GET
import retrofit2.http.Query

interface LokoApiService {

    @GET("mdx_locations/practice_directory/location")
    fun getAllLocations(): Single<LokoLocationsResponse>

    /**
     * The two ids are sent as the providerGroupNameId and facilityId query parameters.
     */
    @GET("mdx_locations/practice_directory/providerList")
    fun getPhysicians(@Query("providerGroupNameId") providerGroupNameId: Int,
                      @Query("facilityId") facilityId: Int): Single<LokoPhysicianResponse>

}

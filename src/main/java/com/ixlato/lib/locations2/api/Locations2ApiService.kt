/*
 * Declares the Retrofit GET endpoints under external_locations, each returning an RxJava
 * Observable of the parsed response.
 */
package com.ixlato.lib.locations2.api

import com.ixlato.lib.locations2.models.LocationAllResponse
import com.ixlato.lib.locations2.models.LocationCategoryResponse
import com.ixlato.lib.locations2.models.LocationDetailResponse
import com.ixlato.lib.locations2.models.LocationHomeResponse
import com.ixlato.lib.locations2.models.LocationMainResponse
import io.reactivex.Observable
import retrofit2.http.GET
import retrofit2.http.Path

interface Locations2ApiService {

    @GET("external_locations")
    fun getAllLocations(): Observable<LocationAllResponse>

    /**
     * The id is substituted into the path segment, and the category and main campus lookups use
     * the same pattern.
     */
    @GET("external_locations/{id}")
    fun getLocationsDetail(@Path("id") id: String): Observable<LocationDetailResponse>

    @GET("external_locations/category/{id}")
    fun getLocationsCategory(@Path("id") id: String): Observable<LocationCategoryResponse>

    @GET("external_locations/main_campus/{id}")
    fun getMainCampusDetail(@Path("id") id: String): Observable<LocationMainResponse>

    @GET("external_locations/home")
    fun getLocationHome(): Observable<LocationHomeResponse>

}

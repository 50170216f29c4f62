package com.ixlato.lib.backline.api

import com.ixlato.lib.backline.api.response.DhBacklineNumbersResponse

import io.reactivex.Observable

import retrofit2.http.GET

/**
 * Retrofit interface issuing a GET to the relative "hotlines" path.
 */
interface DhBacklineNumbersService {

    @GET("hotlines")
    fun getNumbers(): Observable<DhBacklineNumbersResponse>
}

/*
 * Retrofit GET on the relative path "calculators", declared on the property getter.
 */
package com.ixlato.lib.calculator2.api

import io.reactivex.Observable
import retrofit2.http.GET

interface DhCalculator2Service {
    @get:GET("calculators")
    val calculators: Observable<DhCalculator2Response>
}

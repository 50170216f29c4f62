/*
 * Registers the Retrofit-backed DhFirebasePushTester.Service as a Koin singleton that serializes
 * through Moshi and returns RxJava2 Completables.
 */
package com.ixlato.lib.push.fcm.di

import com.ixlato.lib.push.fcm.api.DhFirebasePushTester
import com.squareup.moshi.Moshi
import com.squareup.moshi.kotlin.reflect.KotlinJsonAdapterFactory
import org.koin.dsl.module
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.moshi.MoshiConverterFactory

val fcmModule = module {

    single<DhFirebasePushTester.Service> {
        Retrofit.Builder()
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .addConverterFactory(MoshiConverterFactory.create(Moshi.Builder().add(KotlinJsonAdapterFactory()).build()))
                .client(get())
                .baseUrl("https://fcm.googleapis.com/fcm/")
                .build()
                .create(DhFirebasePushTester.Service::class.java)
    }
}

/*
 * Sends a test FCM data push to this device's own registration token, which it reads from
 * DhFcmPrefs. sendFcmPush builds a PushBodyModel and resolves the Retrofit Service from Koin. It
 * returns a Completable that makes no request until it is subscribed.
 */
package com.ixlato.lib.push.fcm.api

import android.content.Context
import com.ixlato.lib.component.di.koin
import com.ixlato.lib.push.fcm.DhFcmPrefs
import io.reactivex.Completable
import retrofit2.http.Body
import retrofit2.http.Header
import retrofit2.http.POST

object DhFirebasePushTester {

    /**
     * String.format fills this with the server key, so "abc" becomes "key=abc" for the
     * Authorization header.
     */
    private const val AUTH_KEY : String = "key=%s"

    private const val CONTENT_TYPE : String = "application/json"

    private fun buildPushBody(pushKey: String?, data: Map<String, String>): PushBodyModel {
        // A missing stored token is sent as an empty string, so registration_ids is a one-element
        // list either way.
        return PushBodyModel(listOf(pushKey ?: ""), data)
    }

    @JvmStatic
    fun sendFcmPush(context: Context, serverApiKey: String, data: Map<String, String>): Completable {
        val service: Service = koin.get()
        val body = buildPushBody(DhFcmPrefs.getRegistrationTokenFromPrefs(context), data)
        return service.sendPush(body, String.format(AUTH_KEY, serverApiKey), CONTENT_TYPE)

    }

    interface Service {

        @POST("send")
        fun sendPush(@Body model: PushBodyModel, @Header("Authorization") authKey: String, @Header("Content-Type") contentType: String): Completable

    }

}

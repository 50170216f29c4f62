/*
 * Wraps the profile setup, profile settings, introduction slides and sound requests as
 * Observables, each built through getService of the base client on the Retrofit interface below.
 * The first three are property getters, so every read builds a new request rather than reusing
 * one. updateSounds turns its two optional ids into a JSON body that holds only the ids it was
 * given, and sends it with PUT.
 */
package com.ixlato.physicians.core.api.rest.clients

import com.google.gson.JsonObject
import com.ixlato.lib.api2.model.DhSuccessApi2Response
import com.ixlato.lib.api2.rx.DhBaseApiClient2Rx2
import com.ixlato.physicians.core.api.responses.ApiResponseIntroduction
import com.ixlato.physicians.core.api.responses.ProfileSettingsResponse
import com.ixlato.physicians.core.api.responses.ProfileSetupResponse
import com.ixlato.physicians.core.api.responses.ProfileSoundsResponse
import io.reactivex.Observable
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.PUT
import retrofit2.http.Query

/**
 * The app's own calls: the profile setup and settings forms, the introduction slides shown after
 * the first setup, and the notification sounds.
 */
class PcApiClient : DhBaseApiClient2Rx2() {

    val profileSetup: Observable<ProfileSetupResponse>
        get() = getService(PcApiService::class.java).getProfileSetup()

    val profileSettings: Observable<ProfileSettingsResponse>
        get() = getService(PcApiService::class.java).getProfileSettings()

    val introductionSlides: Observable<ApiResponseIntroduction>
        get() = getService(PcApiService::class.java).getIntroductionSlides()

    /**
     * type goes out as the query parameter; the sounds interactor passes "message" or "urgent".
     */
    fun getSounds(type: String): Observable<ProfileSoundsResponse> =
            getService(PcApiService::class.java).getSounds(type)

    /** A null id leaves that sound unchanged. */
    fun updateSounds(messageSoundId: String?, urgentSoundId: String?): Observable<DhSuccessApi2Response> =
            getService(PcApiService::class.java).updateSounds(JsonObject().apply {
                // A key is written only for a non-null id, so messageSoundId "a" with
                // urgentSoundId null gives the body {"message_sound":"a"}.
                messageSoundId?.let { addProperty("message_sound", it) }
                urgentSoundId?.let { addProperty("urgent_sound", it) }
            })

    /**
     * These are the Retrofit declarations behind the members above; the paths are relative, so
     * they resolve against the service's base URL.
     */
    interface PcApiService {
        @GET("settings/profile_setup")
        fun getProfileSetup(): Observable<ProfileSetupResponse>

        @GET("settings/profile_settings")
        fun getProfileSettings(): Observable<ProfileSettingsResponse>

        @GET("settings/intro_slides")
        fun getIntroductionSlides(): Observable<ApiResponseIntroduction>

        @GET("settings/sounds")
        fun getSounds(@Query("type") type: String): Observable<ProfileSoundsResponse>

        @PUT("users/sounds")
        fun updateSounds(@Body body: JsonObject): Observable<DhSuccessApi2Response>
    }
}

/*
 * Registers app-wide Koin singletons: the professional API client, a profile provider built from
 * injected services, the shared config, an OkHttp client that logs through Timber, and a push
 * provider that sends tokens to the server. Koin runs each factory on first request, so every
 * get<...>() type must be registered by some loaded module.
 */
package com.ixlato.physicians.di

import com.ixlato.lib.component.utils.DhStringFileLoader
import com.ixlato.lib.gcm.api.DhDevicesApiClient
import com.ixlato.lib.profile.DhProfileProvider
import com.ixlato.lib.profile.api.professional.ProfileProfessionalUserApiService
import com.ixlato.lib.profile.data.MegaUserDao
import com.ixlato.lib.push.fcm.DhFcmProvider
import com.ixlato.physicians.R
import com.ixlato.physicians.core.PcCoreSingleton
import com.ixlato.physicians.core.ProfessionalConfig
import com.ixlato.physicians.core.api.rest.clients.PcApiClient
import com.ixlato.physicians.core.providers.PcProfileProvider
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor
import org.koin.android.ext.koin.androidContext
import org.koin.dsl.module
import timber.log.Timber

val professionalAppModule = module {

  single { PcApiClient() }

  // Needs the Android context plus four injected singletons, only PcApiClient of which is declared
  // in this module.
  single<DhProfileProvider> { PcProfileProvider(androidContext(), get<PcApiClient>(),
          get<ProfileProfessionalUserApiService>(), get<MegaUserDao>(), get<DhStringFileLoader>()) }

  // The config the app runs on (PcCoreSingleton), so every reader sees the same one.
  single { PcCoreSingleton.getInstance().config }

  single<OkHttpClient> {
    val build = OkHttpClient.Builder()

    // HTTP traffic is forwarded to the app's log output
    val logging = HttpLoggingInterceptor(object : HttpLoggingInterceptor.Logger {
      override fun log(message: String) {
        Timber.d(message)
      }
    })

    // BASIC logs just the request and response lines, without headers or bodies.
    logging.level = HttpLoggingInterceptor.Level.BASIC
    build.addInterceptor(logging)

    val client = build.build()
    client
  }

  single<DhFcmProvider> {
    object : DhFcmProvider {

      val apiClient = DhDevicesApiClient()
      /**
       * Resolved once when the provider is created, giving the config single declared above.
       */
      val ProfConfig = get<ProfessionalConfig>()

      override fun sendGcmPushTokenToServer(pushToken: String): Boolean {
        try {
          val response = apiClient.sendPushToken(androidContext(), pushToken, ProfConfig.isDebugBuild)
          // A null or unsuccessful response returns false, as does any exception caught below.
          return response != null && response.isSuccess
        } catch (e: Exception) {
          Timber.e(e, "Error sending push token")
        }

        return false
      }

      override fun getAppPrimaryColorResId(): Int {
        return R.color.dh_color_primary
      }

    }
  }
}

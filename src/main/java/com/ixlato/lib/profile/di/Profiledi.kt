/*
 * Registers the profile feature's Koin bindings: a Room database built once with only its DAO
 * exposed, the two API clients bound under their service interfaces, and a preference-backed form
 * repository. It also defines a presenter factory, built fresh per request from caller-supplied
 * parameters plus three injected dependencies.
 */
package com.ixlato.lib.profile.di

import androidx.room.Room
import com.ixlato.lib.profile.api.patient.ProfilePatientProfileApiClient
import com.ixlato.lib.profile.api.patient.ProfilePatientProfileApiService
import com.ixlato.lib.profile.api.professional.ProfileProfessionalApiClient
import com.ixlato.lib.profile.api.professional.ProfileProfessionalUserApiService
import com.ixlato.lib.profile.data.DhProfileFormRepository
import com.ixlato.lib.profile.data.MegaUserDb
import com.ixlato.lib.profile.data.ProfileFormPreferenceRepository
import com.ixlato.lib.profile.ui.ProfileContract
import com.ixlato.lib.profile.ui.ProfileParams
import com.ixlato.lib.profile.ui.ProfilePresenter
import org.koin.android.ext.koin.androidContext
import org.koin.dsl.module

val profileModule = module {

    single {
        // Only the object returned by getDoa() is registered, so the binding's type is that return
        // type, and the database is built once per Koin container.
        val dao = Room.databaseBuilder(
          androidContext(),
          MegaUserDb::class.java,
          "dh-mega-user.db"
        ).build().getDoa()
        dao
    }

    // The cast binds the client under its service interface type, so consumers resolve it by the
    // interface.
    single { ProfileProfessionalApiClient() as ProfileProfessionalUserApiService }

    single { ProfilePatientProfileApiClient() as ProfilePatientProfileApiService }

    /** Data */
    single<DhProfileFormRepository> { ProfileFormPreferenceRepository.init(androidContext()) }

    /** Presentation */
    factory<ProfileContract.Presenter> { parameters ->
        // The first ProfileParams among the supplied parameters is used.
        ProfilePresenter(
          parameters.values.first { it is ProfileParams } as ProfileParams,
          get(),
          get(),
          get()
        )
    }
}

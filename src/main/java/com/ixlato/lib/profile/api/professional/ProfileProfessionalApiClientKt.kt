@file:JvmName("ProfileProfessionalApiClientKt")

package com.ixlato.lib.profile.api.professional

import com.ixlato.lib.profile.api.MegaUserMoshiAdapter
import com.ixlato.lib.profile.data.MegaUser
import com.squareup.moshi.Moshi
import com.squareup.moshi.kotlin.reflect.KotlinJsonAdapterFactory

/**
 * The moshi bindings for parsing our JSON at the API level.
 */
val MOSHI_FOR_PROFILE: Moshi = Moshi.Builder()
        .add(MegaUser::class.java, MegaUserMoshiAdapter())
        .add(KotlinJsonAdapterFactory())
        .build()

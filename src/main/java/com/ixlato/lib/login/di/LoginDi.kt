/*
 * Koin module that registers one shared DhLoginApiClient for the login library.
 */
@file:JvmName("LogindiKt")

package com.ixlato.lib.login.di

import com.ixlato.lib.login.api.DhLoginApiClient
import org.koin.dsl.module

val loginModule = module {
    single { DhLoginApiClient() }
}

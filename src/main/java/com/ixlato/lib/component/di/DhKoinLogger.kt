/*
 * Sends Koin log messages to Timber, at debug level when debug is true and at error level
 * otherwise, whatever Koin's own level.
 */
package com.ixlato.lib.component.di

import timber.log.Timber
import org.koin.core.logger.Level
import org.koin.core.logger.Logger

class DhKoinLogger(private val debug: Boolean): Logger() {

    override fun log(level: Level, msg: String) {
        when {
            debug -> Timber.d(msg)
            !debug -> Timber.e(msg)
        }
    }
}

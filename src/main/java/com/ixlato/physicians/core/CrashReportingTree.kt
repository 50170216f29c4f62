package com.ixlato.physicians.core

import android.util.Log

import com.crashlytics.android.Crashlytics

import timber.log.Timber

/**
 * Sends info, warning and error messages to Crashlytics; verbose and debug messages are skipped
 */
class CrashReportingTree : Timber.Tree() {

    override fun isLoggable(tag: String?, priority: Int): Boolean {
        return priority != Log.VERBOSE && priority != Log.DEBUG && super.isLoggable(tag, priority)
    }

    override fun log(priority: Int, tag: String?, message: String, t: Throwable?) {
        // Rechecked so that direct calls to log also drop verbose and debug messages.
        if (!isLoggable(tag, priority)) {
            return
        }

        Crashlytics.log(priority, tag, message)

        // Exceptions are only reported for errors
        if (t != null && priority == Log.ERROR) {
            Crashlytics.logException(t)
        }
    }
}

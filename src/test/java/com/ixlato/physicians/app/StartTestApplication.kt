package com.ixlato.physicians.app

import stubs.backend.AppEnvironment
import stubs.backend.Backend

/**
 * The app as the manifest starts it, pointed first at the in-process backend replacement (the saved
 * environment the app reads in onCreate). Use with @Config(application = StartTestApplication::class).
 */
class StartTestApplication : PhysiciansApplication() {
    override fun onCreate() {
        AppEnvironment.point(this, Backend.shared())
        super.onCreate()
    }
}

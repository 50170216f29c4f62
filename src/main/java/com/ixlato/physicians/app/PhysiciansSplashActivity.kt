/*
 * Splash screen that waits on a user status check before moving on, showing either an expanding
 * logo or a static logo.
 */
package com.ixlato.physicians.app

import android.widget.FrameLayout

import com.ixlato.lib.splash.SplashScreenConfiguration
import com.ixlato.physicians.core.ui.base.PcBaseSplashActivity

import java.util.concurrent.TimeUnit

/**
 * Splash screen for the app
 */

class PhysiciansSplashActivity : PcBaseSplashActivity() {

    override fun setup(contentFrame: FrameLayout): SplashScreenConfiguration.Builder {
        val context = applicationContext

        // Observable that checks the user status and signals when to transition
        val userDataReady = getCheckUserStatusObservable(context)

        // When expansion is off, the static logo is used with an added one-second wait; both
        // variants wait on the same user status observable.
        val config = if (config.isSplashExpand) {
            SplashScreenConfiguration.defaultLogoSplashScreen(contentFrame, userDataReady)
        } else {
            SplashScreenConfiguration.defaultStaticLogoSplashScreenConfig(contentFrame, userDataReady).withWaitTime(1, TimeUnit.SECONDS)
        }

        return config
    }
}

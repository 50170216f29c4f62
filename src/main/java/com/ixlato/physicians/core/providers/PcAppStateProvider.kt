/*
 * Supplies the notifications library with app state. It passes through the lifecycle tracker it
 * was given and reports the login flag from stored preferences. It also decides which extra
 * intents go with a notification's target while the user is logged out, which is only ever the
 * login screen or nothing.
 */
package com.ixlato.physicians.core.providers

import android.content.Context
import android.content.Intent
import com.ixlato.lib.component.DhLifecycleTracker
import com.ixlato.lib.notifications.DhNotificationsSingleton
import com.ixlato.physicians.core.PcCoreData
import com.ixlato.physicians.core.preferences.PcPreferences

class PcAppStateProvider constructor(private val context: Context,
                                     private val lifecycleTracker: DhLifecycleTracker) :
        DhNotificationsSingleton.AppStateListener {

    override val lifeCycleTracker: DhLifecycleTracker
        get() = lifecycleTracker

    override fun getLoggedOutIntents(intentToLaunch: Intent, intentBackStack: List<Intent>): Array<Intent> {
        val loginIntent = PcCoreData.Intents.getLoginScreen(context)

        //No extra intent when the login screen itself is being launched
        if (intentToLaunch == loginIntent) {
            // No extra intent is returned, so the login screen is not launched twice.
            return arrayOf()
        } else {
            // Otherwise the login screen is the single extra intent returned alongside
            // intentToLaunch.
            return arrayOf(loginIntent)
        }
    }

    override val isLoggedIntoApp: Boolean
        get() = PcPreferences.isLoggedIn(context)
}

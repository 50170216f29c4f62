/*
 * Gives the login library its environment-switch and debug hooks. Switching environment clears the
 * stored FCM prefs, then runs the shared logout. It emits the target environment for each value
 * that logout emits, or once if logout fails. The debug intent is only offered in debug builds.
 */
package com.ixlato.physicians.core.providers

import android.content.Context
import android.content.Intent
import com.ixlato.lib.login.DhLoginInstance
import com.ixlato.lib.login.environment.DhLoginEnvironment
import com.ixlato.lib.logout.DhLogoutSingleton
import com.ixlato.lib.push.fcm.DhFcmPrefs
import com.ixlato.physicians.core.PcCoreSingleton
import com.ixlato.physicians.core.ui.test.PcTesterActivity
import io.reactivex.Observable

class PcLoginProvider(private val context: Context) : DhLoginInstance.Provider {
    override fun getEnvironmentSwitcherObservable(environmentSwitchingTo: DhLoginEnvironment): Observable<DhLoginEnvironment> =
        Observable.just(context)
            .flatMap { context ->
                DhFcmPrefs.clear(context)
                // A failed logout still lets the environment switch go ahead
                DhLogoutSingleton.getInstance().logout
                    .logoutObservable.onErrorResumeNext { _: Throwable -> Observable.just(true) }
            }
            .map { environmentSwitchingTo }

    /**
     * Returns null when the config is not a debug build, so no launch intent is offered there.
     */
    override fun getDebugLaunchIntent(): Intent? =
        if (PcCoreSingleton.getInstance().config.isDebugBuild) {
            PcTesterActivity.getEnvironmentSwitcherIntent(context)
        } else null
}
